/*
 * Frame carrying a public count. Its matches returns false for every argument.
 */
package ble.frame;

public class CounterFrame extends Frame {

    public int count;


    @Override
    public boolean matches(Frame otherFrame) {
        return false;
    }

}
