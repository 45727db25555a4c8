/*
 * Matches when the frame types, first and second are all equal.
 */
package ble.frame;

public class NameFrame extends Frame{

    public String first;
    public String second;

    @Override
    public boolean matches(Frame frame) {
        if(frame.frameType != frameType) return false;
        NameFrame thisFrame = (NameFrame)frame;
        // This frame's first and second must be non-null; a null on the other side just fails
        // equals.
        if(!first.equals(thisFrame.first)) return false;
        if(!second.equals(thisFrame.second)) return false;

        return true;
    }
}
