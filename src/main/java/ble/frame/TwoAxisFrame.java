/*
 * Frame holding x and y doubles. Its matches returns false for every argument.
 */
package ble.frame;

public class TwoAxisFrame extends Frame {

    public double xValue;
    public double yValue;


    @Override
    public boolean matches(Frame otherFrame) {

        return false;
    }

}
