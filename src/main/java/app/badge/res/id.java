/*
 * Holds int constants, one per name, all in the single final class id. The values rise strictly
 * with the names in alphabetical order, from action0 to wrap_content, so no two names share a
 * value, and a new entry's number has to fit that order. All but three are constant variables set
 * where they are declared. fl_container, iv_badge_bg and tv_badge_text are blank finals given
 * their values in the static block, and that changes how other code sees them.
 */
package app.badge.res;

/**
 * Every field is static, so an instance would carry no state. Reading one of the in-place
 * constants from another class does not initialize id. Reading one of the three blank finals does,
 * and that runs the static block first.
 */
public final class id {
    /**
     * A constant variable like this one is copied into each class compiled against it, so a
     * changed number reaches callers only after they are recompiled. These constants can also
     * serve as switch case labels.
     */
    public static final int action0 = 2131361834;
    public static final int action_bar = 2131361835;
    public static final int action_bar_activity_content = 2131361836;
    public static final int action_bar_container = 2131361837;
    public static final int action_bar_root = 2131361838;
    public static final int action_bar_spinner = 2131361839;
    public static final int action_bar_subtitle = 2131361840;
    public static final int action_bar_title = 2131361841;
    public static final int action_container = 2131361842;
    public static final int action_context_bar = 2131361843;
    public static final int action_divider = 2131361844;
    public static final int action_image = 2131361845;
    public static final int action_menu_divider = 2131361846;
    public static final int action_menu_presenter = 2131361847;
    public static final int action_mode_bar = 2131361848;
    public static final int action_mode_bar_stub = 2131361849;
    public static final int action_mode_close_button = 2131361850;
    public static final int action_text = 2131361851;
    public static final int actions = 2131361852;
    public static final int activity_chooser_view_content = 2131361854;
    public static final int add = 2131361856;
    public static final int alertTitle = 2131361870;
    public static final int async = 2131361883;
    public static final int blocking = 2131361903;
    public static final int buttonPanel = 2131362006;
    public static final int cancel_action = 2131362012;
    public static final int checkbox = 2131362042;
    public static final int chronometer = 2131362045;
    public static final int contentPanel = 2131362084;
    public static final int custom = 2131362098;
    public static final int customPanel = 2131362099;
    public static final int decor_content_parent = 2131362118;
    public static final int default_activity_button = 2131362120;
    public static final int edit_query = 2131362146;
    public static final int end_padder = 2131362150;
    public static final int expand_activities_button = 2131362203;
    public static final int expanded_menu = 2131362206;
    /**
     * Blank final: it is not a constant expression, so it is read from id at run time and cannot
     * be a switch case label.
     */
    public static final int fl_container;
    public static final int forever = 2131362223;
    public static final int home = 2131362269;
    public static final int icon = 2131362282;
    public static final int icon_group = 2131362287;
    public static final int image = 2131362293;
    public static final int info = 2131362333;
    public static final int italic = 2131362338;
    /**
     * Blank final like fl_container. The value the static block gives it falls between italic and
     * line1, which keeps the ascending order.
     */
    public static final int iv_badge_bg;
    public static final int line1 = 2131362380;
    public static final int line3 = 2131362382;
    public static final int listMode = 2131362401;
    public static final int list_item = 2131362402;
    public static final int media_actions = 2131362598;
    public static final int message = 2131362611;
    public static final int multiply = 2131362624;
    public static final int none = 2131362636;
    public static final int normal = 2131362637;
    public static final int notification_background = 2131362641;
    public static final int notification_main_column = 2131362642;
    public static final int notification_main_column_container = 2131362643;
    public static final int parentPanel = 2131362662;
    public static final int progress_circular = 2131362697;
    public static final int progress_horizontal = 2131362698;
    public static final int radio = 2131362701;
    public static final int right_icon = 2131362732;
    public static final int right_side = 2131362733;
    public static final int screen = 2131362747;
    public static final int scrollIndicatorDown = 2131362749;
    public static final int scrollIndicatorUp = 2131362750;
    public static final int scrollView = 2131362751;
    public static final int search_badge = 2131362753;
    public static final int search_bar = 2131362754;
    public static final int search_button = 2131362755;
    public static final int search_close_btn = 2131362756;
    public static final int search_edit_frame = 2131362757;
    public static final int search_go_btn = 2131362759;
    public static final int search_mag_icon = 2131362760;
    public static final int search_plate = 2131362761;
    public static final int search_src_text = 2131362762;
    public static final int search_voice_btn = 2131362763;
    public static final int select_dialog_listview = 2131362767;
    public static final int shortcut = 2131362784;
    public static final int spacer = 2131362801;
    public static final int split_action_bar = 2131362804;
    public static final int src_atop = 2131362808;
    public static final int src_in = 2131362809;
    public static final int src_over = 2131362810;
    public static final int status_bar_latest_event_content = 2131362817;
    public static final int submenuarrow = 2131362822;
    public static final int submit_area = 2131362823;
    public static final int tabMode = 2131362837;
    public static final int text = 2131362849;
    public static final int text2 = 2131362851;
    public static final int textSpacerNoButtons = 2131362872;
    public static final int textSpacerNoTitle = 2131362873;
    public static final int time = 2131362901;
    public static final int title = 2131362911;
    public static final int titleDividerNoCustom = 2131362912;
    public static final int title_template = 2131362913;
    public static final int topPanel = 2131362923;
    /**
     * Third blank final. Its value, set in the static block, falls between topPanel and uniform.
     */
    public static final int tv_badge_text;
    public static final int uniform = 2131363090;
    public static final int up = 2131363093;
    public static final int wrap_content = 2131363869;

    static {
        // Each blank final must be assigned exactly once here; leaving one out or assigning it
        // twice is a compile error.
        fl_container = 2131362219;
        iv_badge_bg = 2131362345;
        tv_badge_text = 2131362968;
    }
}
