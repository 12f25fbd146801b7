/*
 * Holds int constants, one per name, grouped by prefix and rising with the alphabetical order of
 * the names. Most are initialized where declared; ten are blank finals assigned in the static
 * block.
 */
package app.res;

/**
 * Final, so it cannot be subclassed; every member is static.
 */
public final class StringRes2 {
    /**
     * The abc_ entries are consecutive: 2131755048 here through 2131755086 at
     * abc_toolbar_collapse_description, 39 values one apart in listing order.
     */
    public static final int abc_action_bar_home_description = 2131755048;
    public static final int abc_action_bar_up_description = 2131755049;
    public static final int abc_action_menu_overflow_description = 2131755050;
    public static final int abc_action_mode_done = 2131755051;
    public static final int abc_activity_chooser_view_see_all = 2131755052;
    public static final int abc_activitychooserview_choose_application = 2131755053;
    public static final int abc_capital_off = 2131755054;
    public static final int abc_capital_on = 2131755055;
    public static final int abc_font_family_body_1_material = 2131755056;
    public static final int abc_font_family_body_2_material = 2131755057;
    public static final int abc_font_family_button_material = 2131755058;
    public static final int abc_font_family_caption_material = 2131755059;
    public static final int abc_font_family_display_1_material = 2131755060;
    public static final int abc_font_family_display_2_material = 2131755061;
    public static final int abc_font_family_display_3_material = 2131755062;
    public static final int abc_font_family_display_4_material = 2131755063;
    public static final int abc_font_family_headline_material = 2131755064;
    public static final int abc_font_family_menu_material = 2131755065;
    public static final int abc_font_family_subhead_material = 2131755066;
    public static final int abc_font_family_title_material = 2131755067;
    public static final int abc_menu_alt_shortcut_label = 2131755068;
    public static final int abc_menu_ctrl_shortcut_label = 2131755069;
    public static final int abc_menu_delete_shortcut_label = 2131755070;
    public static final int abc_menu_enter_shortcut_label = 2131755071;
    public static final int abc_menu_function_shortcut_label = 2131755072;
    public static final int abc_menu_meta_shortcut_label = 2131755073;
    public static final int abc_menu_shift_shortcut_label = 2131755074;
    public static final int abc_menu_space_shortcut_label = 2131755075;
    public static final int abc_menu_sym_shortcut_label = 2131755076;
    public static final int abc_prepend_shortcut_label = 2131755077;
    public static final int abc_search_hint = 2131755078;
    public static final int abc_searchview_description_clear = 2131755079;
    public static final int abc_searchview_description_query = 2131755080;
    public static final int abc_searchview_description_search = 2131755081;
    public static final int abc_searchview_description_submit = 2131755082;
    public static final int abc_searchview_description_voice = 2131755083;
    public static final int abc_shareactionprovider_share_with = 2131755084;
    public static final int abc_shareactionprovider_share_with_application = 2131755085;
    public static final int abc_toolbar_collapse_description = 2131755086;
    /**
     * Blank final: it has no initializer, so the language requires exactly one assignment in the
     * static block. Its value is not a constant expression, so code that reads it loads the field
     * at run time, which first initializes this class, while the initialized fields are copied
     * into referencing code when that code is compiled.
     */
    public static final int app_name;
    /**
     * From here the values keep rising but skip numbers, e.g. 2131755122 then 2131755124, so a
     * value cannot be worked out from a name's position.
     */
    public static final int appbar_scrolling_view_behavior = 2131755122;
    public static final int bottom_sheet_behavior = 2131755124;
    public static final int character_counter_content_description = 2131755135;
    public static final int character_counter_pattern = 2131755136;
    public static final int fab_transformation_scrim_behavior = 2131755190;
    public static final int fab_transformation_sheet_behavior = 2131755191;
    public static final int hide_bottom_view_on_scroll_behavior = 2131755214;
    public static final int load_end = 2131755259;
    public static final int load_failed = 2131755260;
    public static final int loading = 2131755261;
    public static final int loading_default_messsage = 2131755262;
    /**
     * The md_ labels run one apart from 2131755273 to 2131755280.
     */
    public static final int md_back_label = 2131755273;
    public static final int md_cancel_label = 2131755274;
    public static final int md_choose_label = 2131755275;
    public static final int md_custom_label = 2131755276;
    public static final int md_done_label = 2131755277;
    public static final int md_error_label = 2131755278;
    public static final int md_presets_label = 2131755279;
    public static final int md_storage_perm_error = 2131755280;
    public static final int mtrl_chip_close_icon_content_description = 2131755288;
    public static final int new_folder = 2131755295;
    public static final int password_toggle_content_description = 2131755316;
    public static final int path_password_eye = 2131755317;
    public static final int path_password_eye_mask_strike_through = 2131755318;
    public static final int path_password_eye_mask_visible = 2131755319;
    public static final int path_password_strike_through = 2131755320;
    /**
     * The permission_ names form one unbroken run from 2131755322 to 2131755339: the four blank
     * finals here take 2131755322 to 2131755325 in the static block, the permission_name_ entries
     * take 2131755326 to 2131755334, and the five blank finals after them take 2131755335 to
     * 2131755339.
     */
    public static final int permission_cancel;
    public static final int permission_intent_setting;
    public static final int permission_message_permission_failed;
    public static final int permission_message_permission_rationale;
    /**
     * Unlike the blank finals around them, these nine are constant expressions, so they can serve
     * as switch case labels; the blank finals cannot.
     */
    public static final int permission_name_calendar = 2131755326;
    public static final int permission_name_camera = 2131755327;
    public static final int permission_name_contacts = 2131755328;
    public static final int permission_name_location = 2131755329;
    public static final int permission_name_microphone = 2131755330;
    public static final int permission_name_phone = 2131755331;
    public static final int permission_name_sensors = 2131755332;
    public static final int permission_name_sms = 2131755333;
    public static final int permission_name_storage = 2131755334;
    public static final int permission_request_failure;
    public static final int permission_resume;
    public static final int permission_setting;
    public static final int permission_title_permission_failed;
    public static final int permission_title_permission_rationale;
    /**
     * The recycler_swipe_ values run one apart from 2131755384 to 2131755388.
     */
    public static final int recycler_swipe_click_load_more = 2131755384;
    public static final int recycler_swipe_data_empty = 2131755385;
    public static final int recycler_swipe_load_error = 2131755386;
    public static final int recycler_swipe_load_more_message = 2131755387;
    public static final int recycler_swipe_more_not = 2131755388;
    public static final int search_menu_title = 2131755398;
    /**
     * This is the largest value; app_name at 2131755121 sits between
     * abc_toolbar_collapse_description and appbar_scrolling_view_behavior, keeping the
     * alphabetical order.
     */
    public static final int status_bar_notification_info_overflow = 2131755409;

    static {
        // Runs once, when the class is initialized, before any read of these fields completes;
        // each blank final above must be set here exactly once or the class does not compile. The
        // assignments do not depend on each other, so their order is free.
        app_name = 2131755121;
        permission_cancel = 2131755322;
        permission_intent_setting = 2131755323;
        permission_message_permission_failed = 2131755324;
        permission_message_permission_rationale = 2131755325;
        permission_request_failure = 2131755335;
        permission_resume = 2131755336;
        permission_setting = 2131755337;
        permission_title_permission_failed = 2131755338;
        permission_title_permission_rationale = 2131755339;
    }
}
