/*
 * Frame subclass with no fields whose matches returns false for every argument.
 */
package ble.frame;

public class EmptyFrame extends Frame {

    @Override
    public boolean matches(Frame otherFrame) {
        return false;
    }

}
