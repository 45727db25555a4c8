/*
 * Base frame holding a FrameType; this matches returns false for any argument.
 */
package ble.frame;

import ble.model.FrameType;

public class Frame{

    public FrameType frameType;
    public boolean matches(Frame thisFrame) {
        return false;
    }
}
