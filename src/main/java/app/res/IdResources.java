/*
 * Declares one named int constant per listed name. Names are ordered by plain character codes, so
 * uppercase letters come first, then underscores, then lowercase letters, and this order matches
 * ascending value order. The literal entries are compile-time constants copied into each class
 * that reads them, so changing one means recompiling those classes. holder_id is the exception: it
 * is set in the static initializer and read at run time.
 */
package app.res;

/**
 * Final, so it cannot be subclassed. No constructor is declared, so the implicit public one
 * remains, though every member is static.
 */
public final class IdResources {
  /**
   * Uppercase names come first because their character codes sort before lowercase ones. ALT is
   * 0x7f090000, and the four BaseQuickAdapter_ entries take the next four values.
   */
  public static final int ALT=0x7f090000;
  public static final int BaseQuickAdapter_databinding_support=0x7f090001;
  public static final int BaseQuickAdapter_dragging_support=0x7f090002;
  public static final int BaseQuickAdapter_swiping_support=0x7f090003;
  public static final int BaseQuickAdapter_viewholder_support=0x7f090004;
  /**
   * Values are not contiguous even here: CTRL is 0x7f090006 after 0x7f090004, and SHIFT is
   * 0x7f09000a after META at 0x7f090008, so each skips one value.
   */
  public static final int CTRL=0x7f090006;
  public static final int FUNCTION=0x7f090007;
  public static final int META=0x7f090008;
  public static final int SHIFT=0x7f09000a;
  public static final int SYM=0x7f09000b;
  /**
   * Lowercase names start at action0, 0x7f09001a, which is fifteen above SYM at 0x7f09000b. The
   * next twenty entries then run consecutively to activity_chooser_view_content at 0x7f09002d.
   */
  public static final int action0=0x7f09001a;
  public static final int action_bar=0x7f09001b;
  public static final int action_bar_activity_content=0x7f09001c;
  public static final int action_bar_container=0x7f09001d;
  public static final int action_bar_root=0x7f09001e;
  public static final int action_bar_spinner=0x7f09001f;
  public static final int action_bar_subtitle=0x7f090020;
  public static final int action_bar_title=0x7f090021;
  public static final int action_container=0x7f090022;
  public static final int action_context_bar=0x7f090023;
  public static final int action_divider=0x7f090024;
  public static final int action_image=0x7f090025;
  public static final int action_menu_divider=0x7f090026;
  public static final int action_menu_presenter=0x7f090027;
  public static final int action_mode_bar=0x7f090028;
  public static final int action_mode_bar_stub=0x7f090029;
  public static final int action_mode_close_button=0x7f09002a;
  public static final int action_text=0x7f09002b;
  public static final int actions=0x7f09002c;
  public static final int activity_chooser_view_content=0x7f09002d;
  public static final int add=0x7f09002f;
  /**
   * Gaps widen from here: add is 0x7f09002f, but alertTitle, next in name order, is 0x7f090067, a
   * jump of 56.
   */
  public static final int alertTitle=0x7f090067;
  public static final int always=0x7f090069;
  public static final int async=0x7f09006b;
  public static final int auto=0x7f09006f;
  public static final int beginning=0x7f090072;
  public static final int blocking=0x7f090076;
  public static final int bottom=0x7f090079;
  public static final int buttonPanel=0x7f09009c;
  public static final int cancel_action=0x7f09009d;
  public static final int center=0x7f0900be;
  public static final int checkbox=0x7f0900d4;
  public static final int chronometer=0x7f0900d6;
  public static final int circular=0x7f0900d7;
  /**
   * Ordering is by character code and is not case-insensitive. circular (0x7f0900d7) precedes
   * collapseActionView (0x7f09010c) because 'i' sorts before 'o'.
   */
  public static final int collapseActionView=0x7f09010c;
  public static final int container=0x7f090120;
  public static final int content=0x7f090121;
  public static final int contentPanel=0x7f090122;
  public static final int coordinator=0x7f090125;
  public static final int custom=0x7f090127;
  public static final int customPanel=0x7f090128;
  public static final int decor_content_parent=0x7f09014d;
  public static final int default_activity_button=0x7f09014f;
  public static final int design_bottom_sheet=0x7f090154;
  public static final int design_menu_item_action_area=0x7f090155;
  public static final int design_menu_item_action_area_stub=0x7f090156;
  public static final int design_menu_item_text=0x7f090157;
  public static final int design_navigation_view=0x7f090158;
  public static final int disableHome=0x7f0901bd;
  public static final int dynamic=0x7f0901ce;
  public static final int edit_query=0x7f0901d0;
  public static final int end=0x7f0901ea;
  public static final int end_padder=0x7f0901ec;
  public static final int expand_activities_button=0x7f090210;
  public static final int expanded_menu=0x7f090211;
  public static final int fill=0x7f090220;
  public static final int filled=0x7f090223;
  public static final int fixed=0x7f090225;
  public static final int forever=0x7f09022d;
  public static final int ghost_view=0x7f090275;
  public static final int glide_custom_view_target_tag=0x7f090276;
  public static final int group_divider=0x7f090279;
  public static final int home=0x7f09028a;
  public static final int homeAsUp=0x7f09028b;
  public static final int horizontal=0x7f090295;
  public static final int icon=0x7f090298;
  public static final int icon_group=0x7f090299;
  public static final int ifRoom=0x7f09029b;
  public static final int image=0x7f09029c;
  public static final int info=0x7f0902a8;
  public static final int italic=0x7f0902a9;
  public static final int item_touch_helper_previous_elevation=0x7f0902b1;
  public static final int labeled=0x7f0902ee;
  public static final int largeLabel=0x7f0902ef;
  public static final int left=0x7f0902fa;
  public static final int line1=0x7f090301;
  public static final int line3=0x7f090302;
  /**
   * listMode (0x7f090309) precedes list_item (0x7f09030a) because uppercase M, code 77, sorts
   * before underscore, code 95.
   */
  public static final int listMode=0x7f090309;
  public static final int list_item=0x7f09030a;
  public static final int load_more_load_end_view=0x7f090326;
  public static final int load_more_load_fail_view=0x7f090327;
  public static final int load_more_loading_view=0x7f090328;
  public static final int loading_progress=0x7f090329;
  public static final int loading_text=0x7f09032a;
  public static final int loading_tv_message=0x7f09032b;
  public static final int loading_view=0x7f09032c;
  public static final int masked=0x7f090345;
  /**
   * The md_ group runs consecutively from 0x7f090346 here to md_titleFrame at 0x7f090365,
   * thirty-two values. Each md_color name is followed by its Label and Value forms, e.g.
   * md_colorA, md_colorALabel and md_colorAValue at 0x7f090349 to 0x7f09034b.
   */
  public static final int md_buttonDefaultNegative=0x7f090346;
  public static final int md_buttonDefaultNeutral=0x7f090347;
  public static final int md_buttonDefaultPositive=0x7f090348;
  public static final int md_colorA=0x7f090349;
  public static final int md_colorALabel=0x7f09034a;
  public static final int md_colorAValue=0x7f09034b;
  public static final int md_colorB=0x7f09034c;
  public static final int md_colorBLabel=0x7f09034d;
  public static final int md_colorBValue=0x7f09034e;
  public static final int md_colorChooserCustomFrame=0x7f09034f;
  public static final int md_colorG=0x7f090350;
  public static final int md_colorGLabel=0x7f090351;
  public static final int md_colorGValue=0x7f090352;
  public static final int md_colorIndicator=0x7f090353;
  public static final int md_colorR=0x7f090354;
  public static final int md_colorRLabel=0x7f090355;
  public static final int md_colorRValue=0x7f090356;
  public static final int md_content=0x7f090357;
  public static final int md_contentListViewFrame=0x7f090358;
  public static final int md_contentRecyclerView=0x7f090359;
  public static final int md_contentScrollView=0x7f09035a;
  public static final int md_control=0x7f09035b;
  public static final int md_customViewFrame=0x7f09035c;
  public static final int md_grid=0x7f09035d;
  public static final int md_hexInput=0x7f09035e;
  public static final int md_icon=0x7f09035f;
  public static final int md_label=0x7f090360;
  public static final int md_minMax=0x7f090361;
  public static final int md_promptCheckbox=0x7f090362;
  public static final int md_root=0x7f090363;
  public static final int md_title=0x7f090364;
  public static final int md_titleFrame=0x7f090365;
  public static final int media_actions=0x7f090366;
  public static final int message=0x7f0903a7;
  public static final int middle=0x7f0903a8;
  public static final int mini=0x7f0903ab;
  public static final int mtrl_child_content_container=0x7f0903c3;
  public static final int mtrl_internal_children_alpha_tag=0x7f0903c4;
  public static final int multiply=0x7f0903c6;
  public static final int navigation_header_container=0x7f0903cb;
  public static final int never=0x7f0903cd;
  public static final int none=0x7f0903d1;
  public static final int normal=0x7f0903d2;
  /**
   * These three notification_ entries take consecutive values, 0x7f0903d3 to 0x7f0903d5.
   */
  public static final int notification_background=0x7f0903d3;
  public static final int notification_main_column=0x7f0903d4;
  public static final int notification_main_column_container=0x7f0903d5;
  public static final int outline=0x7f0903e5;
  public static final int parallax=0x7f0903e8;
  public static final int parentPanel=0x7f0903e9;
  public static final int parent_matrix=0x7f0903eb;
  public static final int pin=0x7f090406;
  public static final int progress_circular=0x7f090472;
  public static final int progress_horizontal=0x7f090474;
  public static final int radio=0x7f0904a5;
  public static final int right=0x7f0904cb;
  public static final int right_icon=0x7f0904cc;
  public static final int right_side=0x7f0904cd;
  public static final int save_image_matrix=0x7f0904e6;
  public static final int save_non_transition_alpha=0x7f0904e7;
  public static final int save_scale_type=0x7f0904e8;
  public static final int screen=0x7f0904ec;
  /**
   * scrollIndicatorDown, scrollIndicatorUp, scrollView and then scrollable take 0x7f0904ef to
   * 0x7f0904f2, because uppercase V, code 86, sorts before lowercase a, code 97.
   */
  public static final int scrollIndicatorDown=0x7f0904ef;
  public static final int scrollIndicatorUp=0x7f0904f0;
  public static final int scrollView=0x7f0904f1;
  public static final int scrollable=0x7f0904f2;
  public static final int search_badge=0x7f0904f4;
  public static final int search_bar=0x7f0904f5;
  public static final int search_button=0x7f0904f8;
  public static final int search_close_btn=0x7f0904f9;
  public static final int search_edit_frame=0x7f0904fa;
  public static final int search_go_btn=0x7f0904fb;
  public static final int search_mag_icon=0x7f0904fc;
  public static final int search_plate=0x7f0904fd;
  public static final int search_src_text=0x7f0904fe;
  public static final int search_voice_btn=0x7f0904ff;
  /**
   * select_dialog_listview (0x7f090508) precedes selected (0x7f090509) because underscore, code
   * 95, sorts before e, code 101.
   */
  public static final int select_dialog_listview=0x7f090508;
  public static final int selected=0x7f090509;
  public static final int shortcut=0x7f090525;
  public static final int showCustom=0x7f090526;
  public static final int showHome=0x7f090527;
  public static final int showTitle=0x7f090528;
  public static final int smallLabel=0x7f09052d;
  public static final int snackbar_action=0x7f090531;
  public static final int snackbar_text=0x7f090532;
  public static final int spacer=0x7f09053a;
  public static final int split_action_bar=0x7f090543;
  public static final int src_atop=0x7f090544;
  public static final int src_in=0x7f090545;
  public static final int src_over=0x7f090546;
  public static final int start=0x7f090548;
  public static final int status_bar_latest_event_content=0x7f09054c;
  public static final int stretch=0x7f090552;
  public static final int submenuarrow=0x7f090553;
  public static final int submit_area=0x7f090554;
  public static final int swipe_content=0x7f090559;
  public static final int swipe_left=0x7f09055a;
  public static final int swipe_right=0x7f09055b;
  public static final int tabMode=0x7f09055d;
  public static final int tag_transition_group=0x7f090566;
  public static final int tag_unhandled_key_event_manager=0x7f090567;
  public static final int tag_unhandled_key_listeners=0x7f090568;
  public static final int text=0x7f09056a;
  public static final int text2=0x7f09056b;
  /**
   * The textSpacer entries sit between text2 and text_input_password_toggle because uppercase S
   * sorts before underscore. They take 0x7f09056c and 0x7f09056d.
   */
  public static final int textSpacerNoButtons=0x7f09056c;
  public static final int textSpacerNoTitle=0x7f09056d;
  public static final int text_input_password_toggle=0x7f090572;
  public static final int textinput_counter=0x7f090576;
  public static final int textinput_error=0x7f090577;
  public static final int textinput_helper_text=0x7f090578;
  public static final int time=0x7f090579;
  /**
   * title (0x7f090596) is followed by titleDividerNoCustom (0x7f090597) and then title_template
   * (0x7f0905a4). A name sorts before its own extensions, and uppercase D sorts before underscore.
   */
  public static final int title=0x7f090596;
  public static final int titleDividerNoCustom=0x7f090597;
  public static final int title_template=0x7f0905a4;
  public static final int top=0x7f0905a8;
  public static final int topPanel=0x7f0905aa;
  public static final int touch_outside=0x7f0905ac;
  /**
   * The five transition_ entries are consecutive, from 0x7f0905ad to 0x7f0905b1.
   */
  public static final int transition_current_scene=0x7f0905ad;
  public static final int transition_layout_save=0x7f0905ae;
  public static final int transition_position=0x7f0905af;
  public static final int transition_scene_layoutid_cache=0x7f0905b0;
  public static final int transition_transform=0x7f0905b1;
  /**
   * tv_load_more_message and tv_prompt, 0x7f0905e5 and 0x7f0905ed, are eight apart even though
   * their names are adjacent.
   */
  public static final int tv_load_more_message=0x7f0905e5;
  public static final int tv_prompt=0x7f0905ed;
  public static final int uniform=0x7f090600;
  public static final int unlabeled=0x7f090601;
  public static final int up=0x7f090602;
  public static final int useLogo=0x7f090603;
  public static final int view_offset_helper=0x7f090615;
  public static final int visible=0x7f090619;
  public static final int withText=0x7f090626;
  /**
   * wrap_content, 0x7f090627, is the highest literal. Because the literals strictly increase down
   * the list, no two of them share a value.
   */
  public static final int wrap_content=0x7f090627;

  /**
   * A blank final, assigned once in the static block below. It is not a constant variable, so it
   * is read from this class at run time instead of being inlined, and it cannot be a switch case
   * label. It is declared after the sorted list rather than in name order.
   */
  public static final int holder_id;

  static {
    // Executes during class initialization, so every reader sees this value. It is written in
    // decimal, unlike the hexadecimal literals above.
    holder_id = 2131296905;
  }
}
