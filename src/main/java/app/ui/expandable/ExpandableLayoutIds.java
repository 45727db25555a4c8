/*
 * Index constants into the ExpandableLayout int array, each naming one slot; for example,
 * el_expanded is 2, the array's third entry.
 */
package app.ui.expandable;

public final class ExpandableLayoutIds {
    public static final int ExpandableLayout_android_orientation = 0;
    public static final int ExpandableLayout_el_duration = 1;
    public static final int ExpandableLayout_el_expanded = 2;
    public static final int ExpandableLayout_el_parallax = 3;
    public static final int[] ExpandableLayout = { 16842948, 2130968846, 2130968847, 2130968848 };
}
