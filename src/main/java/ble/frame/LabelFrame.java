/*
 * Matches another frame when the frame types are equal and the labels agree once spaces are
 * removed.
 */
package ble.frame;

public class LabelFrame extends Frame{

    public String label;

    @Override
    public boolean matches(Frame frame) {
        if(frame.frameType != frameType) return false;
        // Throws ClassCastException if a frame of another class has the same frameType.
        LabelFrame thisFrame = (LabelFrame)frame;
        // Removes every space, so "Room 1" equals "Room1". Tabs and other whitespace go only at
        // the ends, through trim.
        String thisName = label.trim().replaceAll(" ","");
        String thatName = thisFrame.label.trim().replaceAll(" ","").trim().replace(" ","");
        if(!thisName.equals(thatName)) return false;

        return true;
    }
}
