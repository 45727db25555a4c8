/*
 * Public mutable pair of a content object and a handled flag, which starts false.
 */
package app.model;

public class Event {

    public boolean handled;
    public Object content;

}
