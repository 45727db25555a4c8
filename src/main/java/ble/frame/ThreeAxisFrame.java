/*
 * Frame holding x, y and z doubles. Its matches returns false for every argument.
 */
package ble.frame;

public class ThreeAxisFrame extends Frame{

    public double xValue;
    public double yValue;
    public double zValue;


    @Override
    public boolean matches(Frame otherFrame) {

        return false;
    }

}
