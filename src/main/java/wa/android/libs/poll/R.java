package wa.android.libs.poll;

public final class R {
    public static final class anim {
        /** Activity境外渐变进入
         */
        public static final int activity_alpha_action_in = 0x7f05000a;
        public static final int applogo_slide_in_buttom = 0x7f05000c;

        /** Activity渐变进入（白到实）
         */
        public static final int enteralpha = 0x7f050011;

        /** Activity渐变退出（实到白）
         */
        public static final int exitalpha = 0x7f050012;

        public static final int pb_default = 0x7f05001b;
        public static final int rotate_around = 0x7f050023;
        public static final int rotate_down = 0x7f050024;
        public static final int rotate_infinite = 0x7f050025;
        public static final int rotate_up = 0x7f050026;

        /** 自下而上滑入
         */
        public static final int slide_bottmo = 0x7f05002a;

        /** Activity自下而上的滑入
         */
        public static final int slide_in_buttom = 0x7f05002d;

        /** Activity自左侧滑入
         */
        public static final int slide_in_left = 0x7f05002f;

        /** Activity自右侧滑入
         */
        public static final int slide_in_right = 0x7f050030;

        /** 自左侧滑出(仅用于比较Activity)
         */
        public static final int slide_out_left = 0x7f050034;

        /** 向右侧滑出(仅用于比较Activity)
         */
        public static final int slide_out_right = 0x7f050035;

        /** 向上滑出
         */
        public static final int slide_top = 0x7f050037;
        public static final int translate_down = 0x7f05003d;
        public static final int translate_down_current = 0x7f05003e;
        public static final int translate_up = 0x7f05003f;
        public static final int translate_up_current = 0x7f050040;
        public static final int waiting_slide = 0x7f050045;
    }
    public static final class attr {

        /** SpinKitViewStyle
         */
        public static final int SpinKitViewStyle = 0x7f010000;
        public static final int SpinKit_Color = 0x7f0100a2;
        public static final int SpinKit_Style = 0x7f0100a1;
        public static final int ViewFlow_activeColor = 0x7f010038;
        public static final int ViewFlow_activeType = 0x7f01003f;
        public static final int ViewFlow_centered = 0x7f01003c;
        public static final int ViewFlow_fadeOut = 0x7f01003d;
        public static final int ViewFlow_inactiveColor = 0x7f010039;
        public static final int ViewFlow_inactiveType = 0x7f01003e;
        public static final int ViewFlow_radius = 0x7f01003a;
        public static final int ViewFlow_sidebuffer = 0x7f010136;
        public static final int ViewFlow_snap = 0x7f010040;
        public static final int ViewFlow_spacing = 0x7f01003b;
        public static final int border_color = 0x7f010042;
        public static final int border_overlay = 0x7f010043;
        public static final int border_width = 0x7f010041;
        public static final int cardBackgroundColor = 0x7f01002d;
        public static final int cardCornerRadius = 0x7f01002e;
        public static final int cardElevation = 0x7f01002f;
        public static final int cardMaxElevation = 0x7f010030;
        public static final int cardPreventCornerOverlap = 0x7f010032;
        public static final int cardUseCompatPadding = 0x7f010031;
        public static final int centered = 0x7f010001;
        public static final int clipPadding = 0x7f010114;
        public static final int compactCalendarBackgroundColor = 0x7f010051;
        public static final int compactCalendarCurrentDayBackgroundColor = 0x7f010052;
        public static final int compactCalendarCurrentDayIndicatorStyle = 0x7f010002;
        public static final int compactCalendarCurrentSelectedDayBackgroundColor = 0x7f010053;
        public static final int compactCalendarCurrentSelectedDayIndicatorStyle = 0x7f010003;
        public static final int compactCalendarEventIndicatorStyle = 0x7f010004;
        public static final int compactCalendarMultiEventIndicatorColor = 0x7f010055;
        public static final int compactCalendarTargetHeight = 0x7f010056;
        public static final int compactCalendarTextColor = 0x7f010054;
        public static final int compactCalendarTextSize = 0x7f010050;
        public static final int contentPadding = 0x7f010033;
        public static final int contentPaddingBottom = 0x7f010037;
        public static final int contentPaddingLeft = 0x7f010034;
        public static final int contentPaddingRight = 0x7f010035;
        public static final int contentPaddingTop = 0x7f010036;
        public static final int fadeDelay = 0x7f01012f;
        public static final int fadeLength = 0x7f010130;
        public static final int fades = 0x7f01012e;
        public static final int fillColor = 0x7f010044;
        public static final int footerColor = 0x7f010115;
        public static final int footerIndicatorHeight = 0x7f010118;
        public static final int footerIndicatorStyle = 0x7f010117;
        public static final int footerIndicatorUnderlinePadding = 0x7f010119;
        public static final int footerLineHeight = 0x7f010116;
        public static final int footerPadding = 0x7f01011a;
        public static final int gapWidth = 0x7f010081;
        public static final int layoutManager = 0x7f01008e;
        public static final int lineWidth = 0x7f010080;
        public static final int linePosition = 0x7f01011b;
        public static final int pageColor = 0x7f010045;
        public static final int radius = 0x7f010046;
        public static final int reflectionColor = 0x7f01009f;
        public static final int reverseLayout = 0x7f010090;
        public static final int selectedBold = 0x7f01011c;
        public static final int selectedColor = 0x7f010008;
        public static final int snap = 0x7f010047;
        public static final int spanCount = 0x7f01008f;
        public static final int stackFromEnd = 0x7f010091;
        public static final int strokeColor = 0x7f010048;
        public static final int strokeWidth = 0x7f010009;
        public static final int titlePadding = 0x7f01011d;
        public static final int topPadding = 0x7f01011e;
        public static final int unselectedColor = 0x7f01000b;
        public static final int vpiCirclePageIndicatorStyle = 0x7f010137;
        public static final int vpiIconPageIndicatorStyle = 0x7f010138;
        public static final int vpiLinePageIndicatorStyle = 0x7f010139;
        public static final int vpiTabPageIndicatorStyle = 0x7f01013b;
        public static final int vpiTitlePageIndicatorStyle = 0x7f01013a;
        public static final int vpiUnderlinePageIndicatorStyle = 0x7f01013c;
    }
    public static final class color {
        public static final int alpha7balck = 0x7f090000;
        public static final int approval_blue = 0x7f090040;
        public static final int approval_gray = 0x7f090041;
        public static final int bg = 0x7f090050;

        /** underline of sub menu item
         */
        public static final int bg_blue = 0x7f090001;

        /** background color of top title toolbar
         */
        public static final int bg_toolbar = 0x7f090002;

        /** text black color
         */
        public static final int black = 0x7f090003;

        /** 普通蓝色
         */
        public static final int blue = 0x7f090004;
        public static final int blue1 = 0x7f090052;
        public static final int blue2 = 0x7f090053;

        public static final int btn_bkgrd_blue = 0x7f090005;

        public static final int btn_bkgrd_blue_selected = 0x7f090006;

        public static final int btn_bkgrd_red = 0x7f090007;

        public static final int btn_bkgrd_red_selected = 0x7f090008;
        public static final int buttongreen = 0x7f09000b;

        /** 点击时的绿色
         */
        public static final int clicgreen = 0x7f09000c;

        /** 普通背景色，深灰色
         */
        public static final int common_back = 0x7f09000d;

        public static final int common_bg = 0x7f09000e;

        /** 按托左的文本颜色
         */
        public static final int common_button_text = 0x7f09000f;

        /** 深蓝色
         */
        public static final int darkblue = 0x7f090011;

        /** 深棕色
         */
        public static final int darkbrown = 0x7f090012;

        /** 深青色
         */
        public static final int darkcyan = 0x7f090013;

        /** 深灰色
         */
        public static final int darkgray = 0x7f090015;

        /** 灰色
         */
        public static final int gray = 0x7f090019;

        public static final int grey_content = 0x7f09007b;

        public static final int history_list_item_bkgrd = 0x7f090081;

        /** 背景色
         */
        public static final int index_bkgrd = 0x7f09001a;

        /** 浅蓝色
         */
        public static final int lightblue = 0x7f09001b;

        /** 浅棕色
         */
        public static final int lightbrown = 0x7f09001c;

        /** 浅青色
         */
        public static final int lightcyan = 0x7f09001d;

        /** 浅灰色
         */
        public static final int lightgray = 0x7f09001e;

        /** 列表边框颜色
         */
        public static final int list_border = 0x7f09001f;

        /** 列表项目的背景色
         */
        public static final int list_item_bkgrd = 0x7f090020;

        /** 列表项目被选中时的背景色
         */
        public static final int list_item_selected_bkgrd = 0x7f090021;

        /** 列表分隔线颜色
         */
        public static final int list_separator = 0x7f090022;

        /** 黑色列表项目的文本颜色
         */
        public static final int list_text_black = 0x7f090023;

        /** 蓝色列表项目的文本颜色
         */
        public static final int list_text_blue = 0x7f090024;

        /** 列表项目的文本颜色
         */
        public static final int list_text_gray = 0x7f090026;
        public static final int list_text_gray_new = 0x7f090027;
        public static final int list_text_yellow = 0x7f09008c;
        public static final int little_title = 0x7f09008f;

        /** 品红色
         */
        public static final int magenta = 0x7f090028;
        public static final int nav_bkgrd = 0x7f0900a2;

        /** 普通按托的前景颜色
         */
        public static final int nav_btn_black = 0x7f090029;

        /** 普通按托的选择状态前景颜色
         */
        public static final int nav_btn_selected_black = 0x7f09002a;

        /** 红色
         */
        public static final int red = 0x7f09002b;

        /** 列表项目选择过度背景色结束色值
         */
        public static final int row_end_color = 0x7f09002c;

        /** 列表项目选择过度背景色开始色值
         */
        public static final int row_start_color = 0x7f09002d;

        public static final int selector_indicator_textcolor_blackgray = 0x7f0900e7;

        public static final int selector_indicator_textcolor_default = 0x7f0900e8;

        public static final int text_day_color = 0x7f0900cc;

        /** 禁用时的灰色
         */
        public static final int text_gray_unclick = 0x7f09002e;

        /** 不可编辑的文本颜色
         */
        public static final int text_gray_unedit = 0x7f09002f;

        public static final int title = 0x7f0900cf;

        /** top title bar background color
         */
        public static final int title_bg = 0x7f0900d0;

        /** 深色列表项目的文本颜色
         */
        public static final int title_text_black = 0x7f090030;

        public static final int toolbar_separator = 0x7f090031;

        /** transparent color
         */
        public static final int transparent = 0x7f090032;

        /** 全局字体颜色 (白色)
         */
        public static final int white = 0x7f090033;

        public static final int colorAccent = 0x7f090069;
        public static final int cardview_dark_background = 0x7f090063;
        public static final int cardview_light_background = 0x7f090064;
        public static final int cardview_shadow_end_color = 0x7f090065;
        public static final int cardview_shadow_start_color = 0x7f090066;
        public static final int lace = 0x7f090086;
        public static final int later = 0x7f090087;
    }
    public static final class dimen {
        public static final int albumitem_content_height = 0x7f08004c;

        public static final int albumitem_height = 0x7f08004d;

        public static final int albumitem_image_height = 0x7f08004e;

        /** 公共的字体大小
         */
        public static final int commonFontSizeLarge = 0x7f080001;

        /** 公共的小字体大小
         */
        public static final int commonFontSizeLittle = 0x7f080002;

        /** 公共的中等字体大小
         */
        public static final int commonFontSizeMid = 0x7f080003;

        /** 控件间距
         */
        public static final int commonPadding = 0x7f080004;

        /** 普通的标题字体大小
         */
        public static final int commonTitleFontSize = 0x7f080005;
        public static final int cardview_compat_inset_shadow = 0x7f080064;
        public static final int cardview_default_elevation = 0x7f080065;
        public static final int cardview_default_radius = 0x7f080066;
        public static final int checkbox_height = 0x7f080069;
        public static final int collection_photo_toolbar_height = 0x7f08006c;
        public static final int def_height = 0x7f08006d;
        public static final int dp_10 = 0x7f080072;
        public static final int dp_4 = 0x7f080073;
        public static final int dp_40 = 0x7f080074;
        public static final int dp_72 = 0x7f080075;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f080082;
        public static final int layout_title_content_heigh = 0x7f080087;
        public static final int layout_title_heigh = 0x7f080088;
        public static final int layout_title_mini_textsize = 0x7f080089;
        public static final int sp_12 = 0x7f0800d1;
        public static final int sp_14 = 0x7f0800d2;
        public static final int sp_16 = 0x7f0800d3;
        public static final int sticky_item_horizontalSpacing = 0x7f0800d4;
        public static final int sticky_item_verticalSpacing = 0x7f0800d5;
    }
    public static final class drawable {
        public static final int about_icon = 0x7f02003e;
        public static final int actionsend_gray = 0x7f020045;
        public static final int actionsend_red = 0x7f020046;
        public static final int actionsend_white = 0x7f020047;
        public static final int arrow = 0x7f020057;

        /** 批注效果用的背景
         */
        public static final int ationsend_background = 0x7f020059;
        public static final int auto_login_check_box = 0x7f02005e;
        public static final int autologin = 0x7f02005f;
        public static final int base_background = 0x7f02006b;
        public static final int bdp_update_bg_dialog_btn = 0x7f02006d;
        public static final int bdp_update_bg_dialog_content = 0x7f02006e;
        public static final int bdp_update_bg_dialog_title = 0x7f02006f;
        public static final int bdp_update_logo = 0x7f020070;
        public static final int bdp_update_progress_download = 0x7f020071;
        public static final int bg_album_border = 0x7f020073;
        public static final int bg_back_arrow_white_selector = 0x7f020074;
        public static final int bg_dark = 0x7f020076;
        public static final int bg_dark_selector = 0x7f020077;
        public static final int bg_dark_translucent = 0x7f020078;
        public static final int bg_grey_dark = 0x7f02007c;
        public static final int btn_black_textcolor_selector = 0x7f020090;
        public static final int btn_camera_selector = 0x7f020091;
        public static final int btn_checkbox_selector = 0x7f020094;
        public static final int cell_btn_addpic_pressed = 0x7f0200b4;
        public static final int cell_header_bg_plain = 0x7f0200ba;
        public static final int cell_ic_arrow_norm = 0x7f0200c0;
        public static final int cell_ic_checkmark = 0x7f0200c4;
        public static final int cell_ic_delete = 0x7f0200c6;
        public static final int cell_ic_switchoff = 0x7f0200d4;
        public static final int cell_ic_switchon = 0x7f0200d5;
        public static final int circle_arrow = 0x7f020117;
        public static final int common_back = 0x7f02011d;
        public static final int common_back_button = 0x7f02011e;
        public static final int common_back_touch = 0x7f02011f;
        public static final int common_bmp_icon = 0x7f020121;
        public static final int common_button_green_bg = 0x7f020129;
        public static final int common_button_green_bg_down = 0x7f02012a;
        public static final int common_button_green_bg_up = 0x7f02012b;
        public static final int common_button_green_short_bg = 0x7f02012c;
        public static final int common_button_title_back = 0x7f02012f;
        public static final int common_default_icon = 0x7f020131;
        public static final int common_doc_icon = 0x7f020132;
        public static final int common_docx_icon = 0x7f020133;
        public static final int common_html_icon = 0x7f02013a;
        public static final int common_jpg_icon = 0x7f02013b;
        public static final int common_menu_bg = 0x7f02013c;
        public static final int common_null_icon = 0x7f02013e;
        public static final int common_pdf_icon = 0x7f02013f;
        public static final int common_png_icon = 0x7f020140;
        public static final int common_ppt_icon = 0x7f020141;
        public static final int common_pptx_icon = 0x7f020142;
        public static final int common_row_bottom_bg = 0x7f020144;
        public static final int common_row_bottom_down_bg = 0x7f020145;
        public static final int common_row_bottom_up_bg = 0x7f020146;
        public static final int common_row_mid_bg = 0x7f020148;
        public static final int common_row_mid_bg_new = 0x7f020149;
        public static final int common_row_mid_down_bg = 0x7f02014a;
        public static final int common_row_mid_down_bg_new = 0x7f02014b;
        public static final int common_row_mid_up_bg = 0x7f02014c;
        public static final int common_row_single_bg = 0x7f02014d;
        public static final int common_row_single_down_bg = 0x7f02014e;
        public static final int common_row_single_up_bg = 0x7f02014f;
        public static final int common_row_top_bg = 0x7f020150;
        public static final int common_row_top_down_bg = 0x7f020151;
        public static final int common_row_top_up_bg = 0x7f020152;
        public static final int common_title_bg = 0x7f02015f;
        public static final int common_title_button_setconnection = 0x7f020160;
        public static final int common_txt_icon = 0x7f020165;
        public static final int common_xls_icon = 0x7f020166;
        public static final int common_xlsx_icon = 0x7f020167;
        public static final int connectionsetting = 0x7f02016d;
        public static final int corners_dialog_bg = 0x7f020174;
        public static final int corners_dialog_under_bg = 0x7f020175;
        public static final int cpmplete_icon = 0x7f020176;
        public static final int default_bg01 = 0x7f02017b;
        public static final int default_bg02 = 0x7f02017c;
        public static final int default_bg03 = 0x7f02017d;
        public static final int default_bg04 = 0x7f02017e;
        public static final int dialog_shape = 0x7f02018b;

        public static final int empty_view = 0x7f0201a3;

        public static final int flowitem_separator = 0x7f0201a9;

        public static final int frame_loading = 0x7f0201ad;

        public static final int framework_logot = 0x7f0201ae;

        public static final int framework_logot_touch = 0x7f0201af;

        public static final int framwork_logout_s = 0x7f0201b0;
        public static final int guide_btn_bg_blue = 0x7f0201b3;
        public static final int guide_btn_red = 0x7f0201b4;

        public static final int historylist_selector = 0x7f0201b5;
        public static final int ic_back_arrow_white_normal = 0x7f0201fb;
        public static final int ic_back_arrow_white_pressed = 0x7f0201fc;
        public static final int ic_camera_normal = 0x7f020202;
        public static final int ic_camera_pressed = 0x7f020203;
        public static final int ic_checkbox_normal = 0x7f020205;
        public static final int ic_checkbox_pressed = 0x7f020206;
        public static final int ic_del_cache_data = 0x7f020207;
        public static final int ic_get_cache_data = 0x7f020208;

        /** 应用程序图标
         */
        public static final int ic_launcher = 0x7f020209;
        public static final int ic_loading_white = 0x7f02020a;
        public static final int ic_local_cahce = 0x7f020217;
        public static final int ic_picture_loadfailed = 0x7f020218;
        public static final int ic_picture_loading = 0x7f020219;
        public static final int ic_spinner_white = 0x7f02021b;

        /** 公共分隔线
         */
        public static final int line_grey = 0x7f020260;

        /** 登录页面分隔线
         */
        public static final int line_login = 0x7f020261;
        public static final int line_login_ad = 0x7f020262;
        public static final int line_login_po = 0x7f020263;
        public static final int list_btn_auto_norm = 0x7f02026b;
        public static final int list_btn_auto_sel = 0x7f02026c;
        public static final int list_btn_down = 0x7f020273;
        public static final int list_btn_login = 0x7f020274;
        public static final int list_btn_speech_input = 0x7f020281;
        public static final int list_btn_up = 0x7f020284;
        public static final int loading_01 = 0x7f0202c8;
        public static final int loading_02 = 0x7f0202c9;
        public static final int loading_03 = 0x7f0202ca;
        public static final int loading_04 = 0x7f0202cb;
        public static final int loading_05 = 0x7f0202cc;
        public static final int loading_06 = 0x7f0202cd;
        public static final int loading_07 = 0x7f0202ce;
        public static final int loading_08 = 0x7f0202cf;
        public static final int loading_09 = 0x7f0202d0;
        public static final int loading_10 = 0x7f0202d1;
        public static final int loading_11 = 0x7f0202d2;
        public static final int loading_12 = 0x7f0202d3;
        public static final int loading_bg8 = 0x7f0202d4;

        /** 记住密码框中的小人物头像背景
         */
        public static final int login_account_btn_bk = 0x7f0202d5;
        public static final int login_accountset_button_enable_bg = 0x7f0202d7;
        public static final int login_accountset_button_enable_bg_down = 0x7f0202d8;
        public static final int login_accountset_button_enable_bg_up = 0x7f0202d9;
        public static final int login_btn_white_norm = 0x7f0202de;
        public static final int login_btn_white_pressed = 0x7f0202df;

        /** 登录按钮背景
         */
        public static final int login_button = 0x7f0202e0;

        public static final int login_checkbox = 0x7f0202e1;

        /** 登录页面的水印
         */
        public static final int login_img_watermark_copyright = 0x7f0202e4;

        /** 用户账号栏的背景
         */
        public static final int login_name_bg = 0x7f0202e8;

        /** 密码栏的背景
         */
        public static final int login_pass_bg = 0x7f0202e9;

        /** 输入框背景
         */
        public static final int loginedit_bg = 0x7f0202ea;

        /** Launcher图标
         */
        public static final int logo = 0x7f0202eb;

        /** 开机启动画面
         */
        public static final int logo_startup = 0x7f0202ec;

        /** 注销(飞上天堂)图标
         */
        public static final int logout_icon = 0x7f0202ed;
        public static final int mask = 0x7f020303;

        public static final int nav_bg_shadow = 0x7f020317;
        public static final int nav_btn_funnel = 0x7f020319;
        public static final int nav_btn_ic_bk_norm = 0x7f02031a;
        public static final int nav_btn_ic_close_norm = 0x7f02031c;
        public static final int nav_btn_ic_close_norm_webview = 0x7f02031d;
        public static final int nav_ic_bk_norm = 0x7f02032d;

        public static final int nav_ic_new_norm = 0x7f020334;

        /** 自动登录按钮背景
         */
        public static final int onautologin = 0x7f02036c;

        /** 对话框按钮背景
         */
        public static final int popup_btn_confirm = 0x7f020395;
        public static final int popup_btn_norm = 0x7f020397;

        public static final int popup_btn_sel = 0x7f020398;
        public static final int popup_line = 0x7f020399;
        public static final int rightmenu_tablecell_bg = 0x7f0203c1;
        public static final int rightmenu_tablecell_line = 0x7f0203c2;
        public static final int rightmenu_tablecell_touch = 0x7f0203c3;
        public static final int rotate_down = 0x7f0203c4;
        public static final int sample_footer_loading = 0x7f0203ca;
        public static final int sample_footer_loading_progress = 0x7f0203cb;
        public static final int segment_bg_nor = 0x7f0203e3;
        public static final int segment_bg_sel = 0x7f0203e4;
        public static final int selector_indicator_underline = 0x7f0203f7;
        public static final int selector_indicator_underline_bluetran = 0x7f0203f8;
        public static final int set_ic_abt = 0x7f0203fa;
        public static final int set_ic_alarm = 0x7f0203fb;
        public static final int set_ic_modifylink = 0x7f0203fe;
        public static final int set_ic_push = 0x7f020400;
        public static final int setconnection_conf_bg = 0x7f020407;
        public static final int setting_icon = 0x7f020408;
        public static final int settingmenuicon = 0x7f02040a;
        public static final int shell_list_switch_off = 0x7f020417;
        public static final int shell_list_switch_on = 0x7f020418;

        public static final int spot_mask = 0x7f020427;

        public static final int task_left_button = 0x7f02047e;
        public static final int task_left_button_selected = 0x7f02047f;
        public static final int task_main_shape = 0x7f020480;
        public static final int task_mid_button = 0x7f020483;
        public static final int task_mid_button_selected = 0x7f020484;
        public static final int task_right_button = 0x7f020485;
        public static final int task_right_button_selected = 0x7f020486;
        public static final int timeline_line_dotted = 0x7f020493;
        public static final int timeline_line_dotted_down = 0x7f020494;
        public static final int timeline_line_solid = 0x7f020495;
        public static final int timeline_line_solid_down = 0x7f020496;
        public static final int timeline_point_current = 0x7f020497;
        public static final int timeline_point_done = 0x7f020498;
        public static final int timeline_point_estimate = 0x7f020499;
        public static final int timeline_point_terminal = 0x7f02049a;
        public static final int timeline_right_button = 0x7f02049b;
        public static final int timeline_right_norm = 0x7f02049c;
        public static final int timeline_right_pressed = 0x7f02049d;

        /** 标题分隔线
         */
        public static final int titile_lace = 0x7f02049e;

        public static final int underline_nor = 0x7f0204c4;
        public static final int unerline = 0x7f0204c5;

        public static final int update_radio_button = 0x7f0204cb;
        public static final int view_camera = 0x7f0204cf;
        public static final int wadetail_group_background = 0x7f0204d6;
        public static final int wadetail_row_array = 0x7f0204d7;
        public static final int wadetail_row_email = 0x7f0204d9;
        public static final int wadetail_row_mobile = 0x7f0204da;
        public static final int wadetail_row_separator = 0x7f0204dc;
        public static final int wadetail_row_tel = 0x7f0204dd;
        public static final int wadetail_title_separator = 0x7f0204de;
        public static final int waexloadlistview_down_arrow = 0x7f0204df;
        public static final int waexloadlistview_up_arrow = 0x7f0204e0;
        public static final int wamenu_btntxt_bg = 0x7f0204e1;

        /** 全局窗体背景图
         */
        public static final int wel_background = 0x7f0204e3;
        public static final int welcome_waiting = 0x7f0204e5;
        public static final int white_background = 0x7f0204e6;
    }

    public static final class id {
        public static final int BaseQuickAdapter_databinding_support = 0x7f0e0000;
        public static final int BaseQuickAdapter_dragging_support = 0x7f0e0001;
        public static final int BaseQuickAdapter_swiping_support = 0x7f0e0002;
        public static final int BaseQuickAdapter_viewholder_support = 0x7f0e0003;
        public static final int ChasingDots = 0x7f0e0038;
        public static final int Circle = 0x7f0e0039;
        public static final int CubeGrid = 0x7f0e003a;
        public static final int DoubleBounce = 0x7f0e003b;
        public static final int F_title = 0x7f0e03a0;
        public static final int FadingCircle = 0x7f0e003c;
        public static final int FoldingCube = 0x7f0e003d;
        public static final int Pulse = 0x7f0e003e;
        public static final int RotatingPlane = 0x7f0e003f;
        public static final int S_title = 0x7f0e03a1;
        public static final int ThreeBounce = 0x7f0e0040;
        public static final int Versiontext = 0x7f0e00a4;
        public static final int WanderingCubes = 0x7f0e0041;
        public static final int Wave = 0x7f0e0042;
        public static final int about_bg = 0x7f0e00a0;
        public static final int acitonsendlayout = 0x7f0e00ac;
        public static final int advice = 0x7f0e03dc;
        public static final int apploginImageView = 0x7f0e00a3;
        public static final int arrowIcon = 0x7f0e0344;
        public static final int backBtn = 0x7f0e00a2;
        public static final int bottom = 0x7f0e0046;
        public static final int btn_action_1 = 0x7f0e0295;
        public static final int btn_back_app = 0x7f0e01dc;
        public static final int btn_right_lh = 0x7f0e01e4;
        public static final int button = 0x7f0e00b9;
        public static final int bv_back_lh = 0x7f0e01e0;
        public static final int cb_photo_lpsi = 0x7f0e01da;
        public static final int channel_ll = 0x7f0e04da;
        public static final int checkTextLayout = 0x7f0e016a;
        public static final int checkTextView1 = 0x7f0e016b;
        public static final int checkedListView = 0x7f0e034e;
        public static final int checkedView = 0x7f0e054e;
        public static final int clear_textview = 0x7f0e038c;
        public static final int click_rl = 0x7f0e018b;
        public static final int completeText = 0x7f0e0494;
        public static final int connection_panel = 0x7f0e018f;
        public static final int content = 0x7f0e0481;
        public static final int copyright = 0x7f0e00a6;
        public static final int crm_webview = 0x7f0e0328;
        public static final int delete_history = 0x7f0e0509;
        public static final int delete_photo_btn = 0x7f0e042a;
        public static final int detail_rl = 0x7f0e03da;
        public static final int dialog_loading_view = 0x7f0e0346;
        public static final int fill = 0x7f0e0021;
        public static final int fill_large_indicator = 0x7f0e0014;
        public static final int gv_photos_ar = 0x7f0e01cd;
        public static final int hidablelist_hidablelistView = 0x7f0e038a;
        public static final int hidablelist_layout = 0x7f0e0389;
        public static final int hidablelist_noDataLayout = 0x7f0e038b;
        public static final int hide_show_port = 0x7f0e0193;
        public static final int history = 0x7f0e00ed;
        public static final int hl_head_ar = 0x7f0e01df;
        public static final int icon = 0x7f0e0050;
        public static final int icon_tab_image = 0x7f0e039e;
        public static final int icon_tab_text = 0x7f0e039f;
        public static final int image = 0x7f0e004d;
        public static final int ip_port = 0x7f0e0191;
        public static final int ip_server = 0x7f0e0190;
        public static final int item_firstvaule = 0x7f0e0432;
        public static final int item_forthvaule = 0x7f0e0436;
        public static final int item_number = 0x7f0e0430;
        public static final int item_rl = 0x7f0e039c;
        public static final int item_root = 0x7f0e042e;
        public static final int item_secondvaule = 0x7f0e0433;
        public static final int item_text_panel = 0x7f0e0431;
        public static final int item_thirdvaule = 0x7f0e0435;
        public static final int item_three_and_four = 0x7f0e0434;
        public static final int item_touch_helper_previous_elevation = 0x7f0e0009;
        public static final int iv_album_la = 0x7f0e03d0;
        public static final int iv_back_vb = 0x7f0e01e1;
        public static final int iv_content_vpp = 0x7f0e056c;
        public static final int iv_index_la = 0x7f0e03d3;
        public static final int iv_loading = 0x7f0e0347;
        public static final int iv_photo_lpsi = 0x7f0e0429;
        public static final int layout = 0x7f0e056a;
        public static final int layoutTitle_lace = 0x7f0e010e;
        public static final int layout_album_ar = 0x7f0e01e7;
        public static final int layout_left_la = 0x7f0e03cf;
        public static final int layout_toolbar_ar = 0x7f0e01e6;
        public static final int layout_top_app = 0x7f0e01db;
        public static final int lin_other_btns = 0x7f0e0296;
        public static final int load_more_load_end_view = 0x7f0e04e0;
        public static final int load_more_load_fail_view = 0x7f0e04de;
        public static final int load_more_loading_view = 0x7f0e04db;
        public static final int loadingIcon = 0x7f0e0345;
        public static final int loading_progress = 0x7f0e04dc;
        public static final int loading_text = 0x7f0e04dd;
        public static final int loadlistviewfooter_arrow = 0x7f0e0457;
        public static final int loadlistviewfooter_infoTextView = 0x7f0e0459;
        public static final int loadlistviewfooter_root = 0x7f0e0456;
        public static final int loadlistviewfooter_stateTextView = 0x7f0e0458;
        public static final int loadlistviewheader_arrow = 0x7f0e045b;
        public static final int loadlistviewheader_infoTextView = 0x7f0e045d;
        public static final int loadlistviewheader_root = 0x7f0e045a;
        public static final int loadlistviewheader_stateTextView = 0x7f0e045c;
        public static final int login_accountset_selectTextView = 0x7f0e0552;
        public static final int login_autoLogin_checkBox = 0x7f0e0192;
        public static final int login_errorTextView = 0x7f0e0553;
        public static final int login_loginBtn = 0x7f0e0194;
        public static final int login_passwordEditText = 0x7f0e018e;
        public static final int login_rest = 0x7f0e0197;
        public static final int login_setconnectionBtn = 0x7f0e0196;
        public static final int login_top_panel = 0x7f0e0551;
        public static final int login_usernameEditText = 0x7f0e018d;
        public static final int loginpanel = 0x7f0e018c;
        public static final int lv_ablum_ar = 0x7f0e01e8;
        public static final int mainboard_gridView = 0x7f0e01a2;
        public static final int mainboard_item_imgBtn = 0x7f0e0462;
        public static final int mainboard_item_titleTextView = 0x7f0e0463;
        public static final int message = 0x7f0e0348;
        public static final int name = 0x7f0e0085;
        public static final int no_fill_large_indicator = 0x7f0e0015;
        public static final int none = 0x7f0e001c;
        public static final int notificationImage = 0x7f0e0490;
        public static final int notificationPercent = 0x7f0e0495;
        public static final int notificationProgress = 0x7f0e0492;
        public static final int notificationTitle = 0x7f0e0491;
        public static final int num_content = 0x7f0e02f2;
        public static final int objdetail_title = 0x7f0e010c;
        public static final int options_icon = 0x7f0e040c;
        public static final int options_name = 0x7f0e040d;
        public static final int options_right_arrow = 0x7f0e043d;
        public static final int pb = 0x7f0e0329;
        public static final int pb_loading_vpp = 0x7f0e056b;
        public static final int person_state = 0x7f0e03db;
        public static final int progressbar = 0x7f0e0195;
        public static final int relativeLayout_title = 0x7f0e010a;
        public static final int row_detail_icon = 0x7f0e042f;
        public static final int search_list_item_text = 0x7f0e0508;
        public static final int search_text = 0x7f0e02c6;
        public static final int setconnection_conf_panel = 0x7f0e0207;
        public static final int setconnection_ipEditText = 0x7f0e0208;
        public static final int setconnection_portEditText = 0x7f0e0209;
        public static final int setconnection_saveButton = 0x7f0e020a;
        public static final int setting_option_yn_checkbox = 0x7f0e043b;
        public static final int setting_option_yn_icon = 0x7f0e043c;
        public static final int setting_option_yn_text = 0x7f0e043a;
        public static final int setting_panel = 0x7f0e012f;
        public static final int setting_title = 0x7f0e012e;
        public static final int setting_title_backBtn = 0x7f0e020b;
        public static final int small_indicator = 0x7f0e0016;
        public static final int spin_kit = 0x7f0e0342;
        public static final int state_image = 0x7f0e03d7;
        public static final int stroke = 0x7f0e0022;
        public static final int submit = 0x7f0e00eb;
        public static final int successIcon = 0x7f0e0343;
        public static final int talkImage = 0x7f0e050e;
        public static final int text = 0x7f0e009c;
        public static final int textView1 = 0x7f0e00a1;
        public static final int textView2 = 0x7f0e00ad;
        public static final int textView3 = 0x7f0e00af;
        public static final int textView4 = 0x7f0e00ae;
        public static final int textView5 = 0x7f0e00b0;
        public static final int tilte_welcome = 0x7f0e018a;
        public static final int timeid = 0x7f0e03d4;
        public static final int timeline = 0x7f0e03d5;
        public static final int timeline_down = 0x7f0e03d8;
        public static final int timeline_up = 0x7f0e03d6;
        public static final int tipLayout = 0x7f0e0493;
        public static final int title_backBtn = 0x7f0e010b;
        public static final int title_rightBtn = 0x7f0e010d;
        public static final int titlepanel_btns = 0x7f0e03fa;
        public static final int titlepanel_leftBtn = 0x7f0e03f8;
        public static final int titlepanel_rightBtn = 0x7f0e03fc;
        public static final int titlepanel_rightText = 0x7f0e03fd;
        public static final int titlepanel_title = 0x7f0e03f9;
        public static final int titlepanel_xbtn = 0x7f0e03fb;
        public static final int top = 0x7f0e0047;
        public static final int tothesky = 0x7f0e00a5;
        public static final int triangle = 0x7f0e0044;
        public static final int tv_album_ar = 0x7f0e01e9;
        public static final int tv_camera_vc = 0x7f0e042b;
        public static final int tv_count_la = 0x7f0e03d2;
        public static final int tv_hit_content = 0x7f0e0341;
        public static final int tv_line_apu = 0x7f0e01dd;
        public static final int tv_line_ar = 0x7f0e01ea;
        public static final int tv_name_la = 0x7f0e03d1;
        public static final int tv_number = 0x7f0e01e5;
        public static final int tv_percent_app = 0x7f0e01de;
        public static final int tv_preview_ar = 0x7f0e01eb;
        public static final int tv_prompt = 0x7f0e04df;
        public static final int tv_title_lh = 0x7f0e01e3;
        public static final int tv_title_vb = 0x7f0e01e2;
        public static final int txt_action_2 = 0x7f0e0297;
        public static final int txt_action_3 = 0x7f0e0298;
        public static final int txt_main_tip = 0x7f0e0293;
        public static final int txt_minor_tip = 0x7f0e0294;
        public static final int txt_title = 0x7f0e0292;
        public static final int under_line = 0x7f0e039d;
        public static final int underline = 0x7f0e0045;
        public static final int updateContent = 0x7f0e034b;
        public static final int updateNotification = 0x7f0e048f;
        public static final int update_later = 0x7f0e034d;
        public static final int update_layout = 0x7f0e034a;
        public static final int update_now = 0x7f0e034c;
        public static final int viewflow = 0x7f0e017a;
        public static final int viewflowindic = 0x7f0e017b;
        public static final int vp_base_app = 0x7f0e01d9;
        public static final int waitingImageView = 0x7f0e0286;
        public static final int writeflag = 0x7f0e03d9;
    }

    public static final class layout {
        public static final int activity_about = 0x7f04001e;

        /** 操作提醒对话框，在手机端用批注按钮实现
         */
        public static final int activity_actionsend = 0x7f040020;
        public static final int activity_fillscreen = 0x7f040046;

        /** WA新引导页
         */
        public static final int activity_guide = 0x7f04004a;
        public static final int activity_login = 0x7f04004f;
        public static final int activity_mainboard = 0x7f040051;
        public static final int activity_photopreview = 0x7f040067;
        public static final int activity_photoselector = 0x7f040068;
        public static final int activity_setconnection = 0x7f040079;
        public static final int activity_setting = 0x7f04007b;
        public static final int activity_welcome = 0x7f04009d;
        public static final int approval_item_person = 0x7f0400a0;
        public static final int bdp_update_activity_confirm_dialog = 0x7f0400a2;
        public static final int contack_item = 0x7f0400d6;
        public static final int crmwebviewactivity = 0x7f0400e1;
        public static final int default_load_more = 0x7f0400e8;
        public static final int default_refresh_header = 0x7f0400e9;
        public static final int dialog_loading = 0x7f0400ec;
        public static final int dialog_update = 0x7f0400ee;
        public static final int dialog_update_wifi_confirm = 0x7f0400ef;
        public static final int hidablelistview_exlistview = 0x7f040106;
        public static final int hidablelistview_listview = 0x7f040107;
        public static final int hidablelistview_nodatalayout = 0x7f040108;
        public static final int history_listvie_item1 = 0x7f040109;
        public static final int history_listview = 0x7f04010a;
        public static final int icon_tab_view = 0x7f04010e;
        public static final int image_item = 0x7f04010f;
        public static final int layout_album = 0x7f04012d;
        public static final int layout_approvehistory_item = 0x7f04012e;
        public static final int layout_commontitle_btn = 0x7f040142;
        public static final int layout_commontitle_text = 0x7f040143;
        public static final int layout_flow_item = 0x7f04014a;
        public static final int layout_photoitem = 0x7f040152;
        public static final int layout_row_4item_icon = 0x7f040154;
        public static final int layout_setting_option_yn = 0x7f04015b;
        public static final int layout_setting_option_yn_new = 0x7f04015c;
        public static final int layout_view_settingoptions_normal = 0x7f040172;
        public static final int loadlistview_footer = 0x7f040174;
        public static final int loadlistview_header = 0x7f040175;
        public static final int mainboard_item = 0x7f040178;
        public static final int notification_item = 0x7f040188;
        public static final int push_notification_item = 0x7f0401a9;
        public static final int quick_view_load_more = 0x7f0401aa;
        public static final int search_list_item_1 = 0x7f0401b7;
        public static final int speech_button = 0x7f0401be;
        public static final int update_radio_item = 0x7f0401da;
        public static final int v57activity_login = 0x7f0401dc;
        public static final int view_photopreview = 0x7f0401f0;
    }

    public static final class string {
        /** 上次更新时间
         */
        public static final int LastRefresh = 0x7f070012;

        /** 最新内容
         */
        public static final int LatestData = 0x7f070013;

        /** 正在加载
         */
        public static final int Loading = 0x7f070014;

        /** 下拉刷新
         */
        public static final int PullToRefresh = 0x7f070015;

        /** 正在刷新
         */
        public static final int Refreshing = 0x7f070016;

        /** 加载
         */
        public static final int ReleaseToLoad = 0x7f070017;

        /** 放开刷新
         */
        public static final int ReleaseToRefresh = 0x7f070018;

        /** 向上滚动加载更多...
         */
        public static final int ScrollUpToLoad = 0x7f070019;

        /** 上推加载更多
         */
        public static final int ScrollUpToLoadMore = 0x7f07001a;

        /** 所有公共字符串资源
         */
        public static final int about = 0x7f070072;

        /** messageActivity 中的查看全部按钮
         */
        public static final int all = 0x7f07001b;

        /** 返回
         */
        public static final int back = 0x7f07001c;

        /** 呼叫
         */
        public static final int call = 0x7f07001d;

        /** 拨号
         */
        public static final int callphone = 0x7f07001e;

        /** 取消
         */
        public static final int cancel = 0x7f07001f;

        /** 手机
         */
        public static final int cellphone = 0x7f070020;

        public static final int choose_mail = 0x7f070021;

        /** 邮箱
         */
        public static final int email = 0x7f070022;

        /** 流程项最终处理状态
         */
        public static final int finalstate = 0x7f070023;

        /** 流程项处理中状态
         */
        public static final int handlingstate = 0x7f070024;

        /** 已达最大图片数量限制，不能再添加
         */
        public static final int max_img_limit_reached = 0x7f070025;

        /** 信息
         */
        public static final int message = 0x7f070026;

        /** 不能添加超过
         */
        public static final int more_than_max = 0x7f070027;

        /** 当前手机没有邮件应用
         */
        public static final int no_email_app = 0x7f070028;

        /** 没有设置邮箱
         */
        public static final int no_mail = 0x7f070029;

        /** 没有安装微信
         */
        public static final int no_wechat = 0x7f07002a;

        public static final int openurl = 0x7f07002b;

        /** 预览
         */
        public static final int preview = 0x7f07002c;

        /** 个人相册
         */
        public static final int recent_photos = 0x7f07002d;

        /** 选择
         */
        public static final int select_email_app = 0x7f07002e;

        /** 选择图片
         */
        public static final int select_photos = 0x7f07002f;

        /** 发送邮件
         */
        public static final int sendEmail = 0x7f070030;

        /** 发送短信
         */
        public static final int sendmessage = 0x7f070031;

        /** 发短信
         */
        public static final int sendmsg = 0x7f070032;

        public static final int solvedstate = 0x7f070033;

        public static final int submitstate = 0x7f070034;

        public static final int sure = 0x7f070035;

        public static final int suspendingstate = 0x7f070036;

        public static final int taking_pictures = 0x7f070037;

        public static final int telephone = 0x7f070038;

        public static final int unknownstate = 0x7f070039;

        public static final int load_end = 0x7f07003a;

        public static final int load_failed = 0x7f07003b;

        public static final int loading = 0x7f07003c;

        public static final int app_name = 0x7f07003e;

        public static final int enable_poll_service = 0x7f070139;

        public static final int error_input_empty = 0x7f070144;

        public static final int fail_Login = 0x7f070151;

        public static final int fail_fetchAccountSet = 0x7f070152;

        public static final int fail_login_withErrorRespons = 0x7f070153;

        public static final int fail_preLogin = 0x7f070155;

        public static final int finished = 0x7f070160;

        public static final int get_cache_data = 0x7f070171;

        public static final int get_cache_data_failed = 0x7f070172;

        public static final int illegalServerAddressError = 0x7f07017d;

        public static final int illegalServerAddressOrAugumentError = 0x7f07017e;

        public static final int isModifyConnection = 0x7f070198;

        public static final int islogout = 0x7f0701a3;

        public static final int latest_data = 0x7f0701a6;

        public static final int login = 0x7f0701af;

        public static final int loginIng = 0x7f0701b0;

        public static final int logout = 0x7f0701b2;

        public static final int logoutCurrentLogin = 0x7f0701b3;

        public static final int myscore = 0x7f0701d6;

        public static final int networkUnavailable = 0x7f0701db;

        public static final int newVersionChange = 0x7f0701e0;

        public static final int no_data = 0x7f0701f0;

        public static final int nodataonpanel = 0x7f0701f8;

        public static final int notWaServerError = 0x7f070202;

        public static final int not_allowed = 0x7f070203;

        public static final int save = 0x7f070252;

        public static final int selectEnterprice = 0x7f070263;

        public static final int serverIP = 0x7f070282;

        public static final int serverSystemError = 0x7f070283;

        public static final int sessionTimeOutPleaseRelogin = 0x7f070285;

        public static final int setConnection = 0x7f070287;

        public static final int setting = 0x7f070289;

        public static final int settings_changePassword = 0x7f07028d;

        public static final int submit = 0x7f0702a8;

        public static final int sysapp = 0x7f0702bc;

        public static final int unknownError = 0x7f0702f5;

        public static final int update = 0x7f0702fa;

        public static final int updateLater = 0x7f0702fb;

        public static final int updateNow = 0x7f0702fc;

        public static final int updateTip = 0x7f0702fd;

        public static final int username = 0x7f070302;

        /** 用户名和密码不能为空，请重新输入
         */
        public static final int usernameAndPasswordIsNotNull = 0x7f070303;

        /** 用户名不能为空，请重新输入
         */
        public static final int usernameIsNotNull = 0x7f070304;

        public static final int Login = 0x7f07006b;

        public static final int SizeExceeded = 0x7f07031e;

        public static final int SpeedLimited = 0x7f07031f;

        public static final int appupdate = 0x7f070320;

        public static final int attention = 0x7f0700a5;

        public static final int autoLogin = 0x7f0700ab;

        public static final int bdp_update_action_download = 0x7f070322;

        public static final int bdp_update_action_install = 0x7f070323;

        public static final int bdp_update_as_action_cancel = 0x7f070324;

        public static final int bdp_update_as_action_install = 0x7f070325;

        public static final int bdp_update_as_download_complete = 0x7f070326;

        public static final int bdp_update_as_install_tip = 0x7f070327;

        public static final int bdp_update_as_notify_tip = 0x7f070328;

        public static final int bdp_update_as_notify_title = 0x7f070329;

        public static final int bdp_update_download_complete = 0x7f07032a;

        public static final int bdp_update_download_main_tip = 0x7f07032b;

        public static final int bdp_update_ignore = 0x7f07032c;

        public static final int bdp_update_install_main_tip = 0x7f07032d;

        public static final int bdp_update_minor_tip = 0x7f07032e;

        public static final int bdp_update_new_download = 0x7f07032f;

        public static final int bdp_update_not_now = 0x7f070330;

        public static final int bdp_update_request_net_error = 0x7f070331;

        public static final int bdp_update_title_as = 0x7f070332;

        public static final int bdp_update_title_download = 0x7f070333;

        public static final int bdp_update_title_install = 0x7f070334;

        public static final int cancelDownload = 0x7f0700bc;

        public static final int caution = 0x7f0700c0;

        public static final int certain = 0x7f0700c3;

        public static final int connectionSet = 0x7f0700ff;

        public static final int connectionTimeout = 0x7f070100;

        public static final int connectionsetting = 0x7f070101;

        public static final int continueDownload = 0x7f070102;

        public static final int currentNoData = 0x7f070112;

        public static final int currentUnusedNetwork = 0x7f070113;

        public static final int del_cache_data = 0x7f07011e;

        public static final int del_cache_data_confirm = 0x7f07011f;

        public static final int del_cache_data_failed = 0x7f070120;

        public static final int delete = 0x7f070122;

        public static final int downloaded = 0x7f070350;

        public static final int downloading = 0x7f070351;

        public static final int edit = 0x7f070131;

        public static final int fialddownload = 0x7f070352;

        public static final int forupdate = 0x7f070353;

        public static final int header_completed = 0x7f070354;

        public static final int header_pull = 0x7f070355;

        public static final int header_pull_over = 0x7f070356;

        public static final int header_refreshing = 0x7f070357;

        public static final int header_reset = 0x7f070358;

        public static final int password = 0x7f070216;

        public static final int passwordIsNotNull = 0x7f070217;

        public static final int startdownload = 0x7f070387;

        public static final int tip = 0x7f0702cd;

        public static final int wifiTip = 0x7f070309;

        public static final int wifiu = 0x7f07030a;
    }

    public static final class style {
        public static final int AnimationActivity = 0x7f0a0000;
        public static final int AppBaseTheme = 0x7f0a000b;
        public static final int AppTheme = 0x7f0a0001;

        public static final int ThemeActivity = 0x7f0a0004;
        public static final int Theme_ActionSend = 0x7f0a0003;
        public static final int activityTitleStyle = 0x7f0a0005;
        public static final int bdp_update_dialog_style = 0x7f0a0173;
        public static final int bdp_update_dialog_style_fullscreen = 0x7f0a0174;
        public static final int bdp_update_progress_download = 0x7f0a0175;
        public static final int mycheckbox = 0x7f0a0007;
        public static final int translucent = 0x7f0a0008;
        public static final int translucentA = 0x7f0a017d;
        public static final int updateDialog = 0x7f0a017e;
        public static final int updateRadioButton = 0x7f0a017f;

        public static final int CardView = 0x7f0a00b7;
        public static final int CardView_Dark = 0x7f0a00b8;
        public static final int CardView_Light = 0x7f0a00b9;
        public static final int LoadingDialogStyle = 0x7f0a00bc;

        public static final int SpinKitView = 0x7f0a00bd;

        public static final int SpinKitView_ChasingDots = 0x7f0a00be;

        public static final int SpinKitView_Circle = 0x7f0a00bf;

        public static final int SpinKitView_CubeGrid = 0x7f0a00c0;

        public static final int SpinKitView_DoubleBounce = 0x7f0a00c1;

        public static final int SpinKitView_FadingCircle = 0x7f0a00c2;

        public static final int SpinKitView_FoldingCube = 0x7f0a00c3;

        public static final int SpinKitView_Large = 0x7f0a00c4;

        public static final int SpinKitView_Large_ChasingDots = 0x7f0a00c5;

        public static final int SpinKitView_Large_Circle = 0x7f0a00c6;

        public static final int SpinKitView_Large_CubeGrid = 0x7f0a00c7;

        public static final int SpinKitView_Large_DoubleBounce = 0x7f0a00c8;

        public static final int SpinKitView_Large_FadingCircle = 0x7f0a00c9;

        public static final int SpinKitView_Large_FoldingCube = 0x7f0a00ca;

        public static final int SpinKitView_Large_Pulse = 0x7f0a00cb;

        public static final int SpinKitView_Large_RotatingPlane = 0x7f0a00cc;

        public static final int SpinKitView_Large_ThreeBounce = 0x7f0a00cd;

        public static final int SpinKitView_Large_WanderingCubes = 0x7f0a00ce;

        public static final int SpinKitView_Large_Wave = 0x7f0a00cf;

        public static final int SpinKitView_Pulse = 0x7f0a00d0;

        public static final int SpinKitView_RotatingPlane = 0x7f0a00d1;

        public static final int SpinKitView_Small = 0x7f0a00d2;

        public static final int SpinKitView_Small_ChasingDots = 0x7f0a00d3;

        public static final int SpinKitView_Small_Circle = 0x7f0a00d4;

        public static final int SpinKitView_Small_CubeGrid = 0x7f0a00d5;

        public static final int SpinKitView_Small_DoubleBounce = 0x7f0a00d6;

        public static final int SpinKitView_Small_FadingCircle = 0x7f0a00d7;

        public static final int SpinKitView_Small_FoldingCube = 0x7f0a00d8;

        public static final int SpinKitView_Small_Pulse = 0x7f0a00d9;

        public static final int SpinKitView_Small_RotatingPlane = 0x7f0a00da;

        public static final int SpinKitView_Small_ThreeBounce = 0x7f0a00db;

        public static final int SpinKitView_Small_WanderingCubes = 0x7f0a00dc;

        public static final int SpinKitView_Small_Wave = 0x7f0a00dd;

        public static final int SpinKitView_ThreeBounce = 0x7f0a00de;

        public static final int SpinKitView_WanderingCubes = 0x7f0a00df;

        public static final int SpinKitView_Wave = 0x7f0a00e0;

        public static final int TabPageIndicatorDefault = 0x7f0a00e3;

        public static final int TabPageIndicatorDefault_Text = 0x7f0a00e4;

        public static final int TabPageIndicatorThemeDefault = 0x7f0a00e5;
    }

    public static final class styleable {
        /** CardView_cardBackgroundColor特定于 CardView。
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
         */
        public static final int CardView_cardBackgroundColor = 0;

        /** CardView_cardCornerRadius特定于 CardView。
         <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code><i>14.5</i>sp</code>".
         Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
         in (inches), mm (millimeters).
         */
        public static final int CardView_cardCornerRadius = 1;

        /** CardView_cardElevation特定于 CardView。
         <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code><i>14.5</i>sp</code>".
         Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
         in (inches), mm (millimeters).
         */
        public static final int CardView_cardElevation = 2;

        /** CardView_cardMaxElevation特定于 CardView。
         <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code><i>14.5</i>sp</code>".
         Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
         in (inches), mm (millimeters).
         */
        public static final int CardView_cardMaxElevation = 3;

        /** CardView_cardPreventCornerOverlap特定于 CardView。
         <p>May be a boolean value, such as "<code>true</code>" or "<code>false</code>".
         */
        public static final int CardView_cardPreventCornerOverlap = 5;

        /** CardView_cardUseCompatPadding特定于 CardView。
         <p>May be a boolean value, such as "<code>true</code>" or "<code>false</code>".
         */
        public static final int CardView_cardUseCompatPadding = 4;

        /** CardView_contentPadding特定于 CardView。
         <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code><i>14.5</i>sp</code>".
         Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
         in (inches), mm (millimeters).
         */
        public static final int CardView_contentPadding = 6;

        /** CardView_contentPaddingBottom特定于 CardView。
         <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code><i>14.5</i>sp</code>".
         Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
         in (inches), mm (millimeters).
         */
        public static final int CardView_contentPaddingBottom = 10;

        /** CardView_contentPaddingLeft特定于 CardView。
         <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code><i>14.5</i>sp</code>".
         Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
         in (inches), mm (millimeters).
         */
        public static final int CardView_contentPaddingLeft = 7;

        /** CardView_contentPaddingRight特定于 CardView。
         <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code><i>14.5</i>sp</code>".
         Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
         in (inches), mm (millimeters).
         */
        public static final int CardView_contentPaddingRight = 8;

        /** CardView_contentPaddingTop特定于 CardView。
         <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code><i>14.5</i>sp</code>".
         Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
         in (inches), mm (millimeters).
         */
        public static final int CardView_contentPaddingTop = 9;

        /** CircleFlowIndicator_ViewFlow_activeColor必须为颜色值，格式为"
         <code>#<i>rgb</i></code>
         ","
         <code>#<i>argb</i></code>
         ","
         <code>#<i>rrggbb</i></code>
         ", 或"
         <code>#<i>aarrggbb</i></code>
         "。
         */
        public static final int CircleFlowIndicator_ViewFlow_activeColor = 0;

        /** CircleFlowIndicator_ViewFlow_activeType必须是整数，例如"
         <code>100</code>
         "。
         <p>可以是下列常数之一。
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>常数</th><th>值</th><th>描述</th></tr>
         <tr><td><code>fill</code></td><td>0</td><td></td></tr>
         <tr><td><code>stroke</code></td><td>1</td><td></td></tr>
         </table>
         */
        public static final int CircleFlowIndicator_ViewFlow_activeType = 7;

        /** CircleFlowIndicator_ViewFlow_centered必须为布尔值，例如"
         <code>true</code>
         "或"
         <code>false</code>
         "。
         */
        public static final int CircleFlowIndicator_ViewFlow_centered = 4;

        /** CircleFlowIndicator_ViewFlow_fadeOut必须为布尔值，例如"
         <code>true</code>
         "或"
         <code>false</code>
         "。
         */
        public static final int CircleFlowIndicator_ViewFlow_fadeOut = 5;

        /** CircleFlowIndicator_ViewFlow_inactiveColor必须为颜色值，格式为"
         <code>#<i>rgb</i></code>
         ","
         <code>#<i>argb</i></code>
         ","
         <code>#<i>rrggbb</i></code>
         ", 或"
         <code>#<i>aarrggbb</i></code>
         "。
         */
        public static final int CircleFlowIndicator_ViewFlow_inactiveColor = 1;

        /** CircleFlowIndicator_ViewFlow_inactiveType必须是整数，例如"
         <code>100</code>
         "。
         <p>可以是下列常数之一。
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>常数</th><th>值</th><th>描述</th></tr>
         <tr><td><code>fill</code></td><td>0</td><td></td></tr>
         <tr><td><code>stroke</code></td><td>1</td><td></td></tr>
         </table>
         */
        public static final int CircleFlowIndicator_ViewFlow_inactiveType = 6;

        /** CircleFlowIndicator_ViewFlow_radius必须为维度值，是附有单位的浮点数，例如"
         <code><i>14.5</i>sp</code>
         "。
         可用单位是 : px (像素)、dp (与密度无关的像素)、sp (基于首选字体大小的缩放像素)、 in (英寸) 、 mm (毫米)。
         */
        public static final int CircleFlowIndicator_ViewFlow_radius = 2;

        /** CircleFlowIndicator_ViewFlow_snap必须为布尔值，例如"
         <code>true</code>
         "或"
         <code>false</code>
         "。
         */
        public static final int CircleFlowIndicator_ViewFlow_snap = 8;

        /** CircleFlowIndicator_ViewFlow_spacing必须为维度值，是附有单位的浮点数，例如"
         <code><i>14.5</i>sp</code>
         "。
         可用单位是 : px (像素)、dp (与密度无关的像素)、sp (基于首选字体大小的缩放像素)、 in (英寸) 、 mm (毫米)。
         */
        public static final int CircleFlowIndicator_ViewFlow_spacing = 3;

        /** CircleImageView_border_color特定于 CircleImageView。
         <p>必须为颜色值，格式为"
         <code>#<i>rgb</i></code>
         ","
         <code>#<i>argb</i></code>
         ","
         <code>#<i>rrggbb</i></code>
         ", 或"
         <code>#<i>aarrggbb</i></code>
         "。
         */
        public static final int CircleImageView_border_color = 1;

        /** CircleImageView_border_overlay特定于 CircleImageView。
         <p>必须为布尔值，例如"
         <code>true</code>
         "或"
         <code>false</code>
         "。
         */
        public static final int CircleImageView_border_overlay = 2;

        /** CircleImageView_border_width特定于 CircleImageView。
         <p>必须为维度值，是附有单位的浮点数，例如"
         <code><i>14.5</i>sp</code>
         "。
         可用单位是 : px (像素)、dp (与密度无关的像素)、sp (基于首选字体大小的缩放像素)、 in (英寸) 、 mm (毫米)。
         */
        public static final int CircleImageView_border_width = 0;

        /** CirclePageIndicator_android_background用于设置视图和可绘制项背景。
         在任何 XML 资源中, 请用"
         <code>#<i>rgb</i></code>
         ","
         <code>#<i>argb</i></code>
         ","
         <code>#<i>rrggbb</i></code>
         ", 或 "
         <code>#<i>aarrggbb</i></code>
         "。
         */
        public static final int CirclePageIndicator_android_background = 1;

        /** CirclePageIndicator_android_orientation定义视图方向︰水平或垂直。
         <p>可以是下列常数之一。
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>常数</th><th>值</th><th>描述</th></tr>
         <tr><td><code>horizontal</code></td><td>0</td><td>定义视图方向︰水平或垂直。</td></tr>
         <tr><td><code>vertical</code></td><td>1</td><td></td></tr>
         </table>
         */
        public static final int CirclePageIndicator_android_orientation = 0;

        /** CirclePageIndicator_centered特定于 CirclePageIndicator。
         <p>Must be a boolean value, such as "<code>true</code>" or "<code>false</code>".
         */
        public static final int CirclePageIndicator_centered = 2;

        /** CirclePageIndicator_fillColor特定于 CirclePageIndicator。
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
         */
        public static final int CirclePageIndicator_fillColor = 4;

        /** CirclePageIndicator_pageColor特定于 CirclePageIndicator。
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
         */
        public static final int CirclePageIndicator_pageColor = 5;

        /** CirclePageIndicator_radius特定于 CirclePageIndicator。
         <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code><i>14.5</i>sp</code>".
         Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
         in (inches), mm (millimeters).
         */
        public static final int CirclePageIndicator_radius = 6;

        /** CirclePageIndicator_snap特定于 CirclePageIndicator。
         <p>Must be a boolean value, such as "<code>true</code>" or "<code>false</code>".
         */
        public static final int CirclePageIndicator_snap = 7;

        /** CirclePageIndicator_strokeColor特定于 CirclePageIndicator。
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
         */
        public static final int CirclePageIndicator_strokeColor = 8;

        /** CirclePageIndicator_strokeWidth特定于 CirclePageIndicator。
         <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code><i>14.5</i>sp</code>".
         Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
         in (inches), mm (millimeters).
         */
        public static final int CirclePageIndicator_strokeWidth = 3;

        /** CompactCalendarView_compactCalendarCurrentDayIndicatorStyle特定于 CompactCalendarView。
         <p>可以是下列常数之一。
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>常数</th><th>值</th><th>描述</th></tr>
         <tr><td><code>small_indicator</code></td><td>0</td><td></td></tr>
         <tr><td><code>fill_large_indicator</code></td><td>1</td><td></td></tr>
         <tr><td><code>no_fill_large_indicator</code></td><td>2</td><td></td></tr>
         </table>
         */
        public static final int CompactCalendarView_compactCalendarCurrentDayIndicatorStyle = 0;

        /** CompactCalendarView_compactCalendarCurrentSelectedDayIndicatorStyle特定于 CompactCalendarView。
         <p>可以是下列常数之一。
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>常数</th><th>值</th><th>描述</th></tr>
         <tr><td><code>small_indicator</code></td><td>0</td><td></td></tr>
         <tr><td><code>fill_large_indicator</code></td><td>1</td><td></td></tr>
         <tr><td><code>no_fill_large_indicator</code></td><td>2</td><td></td></tr>
         </table>
         */
        public static final int CompactCalendarView_compactCalendarCurrentSelectedDayIndicatorStyle = 1;

        /** CompactCalendarView_compactCalendarEventIndicatorStyle特定于 CompactCalendarView。
         <p>可以是下列常数之一。
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>常数</th><th>值</th><th>描述</th></tr>
         <tr><td><code>small_indicator</code></td><td>0</td><td></td></tr>
         <tr><td><code>fill_large_indicator</code></td><td>1</td><td></td></tr>
         <tr><td><code>no_fill_large_indicator</code></td><td>2</td><td></td></tr>
         </table>
         */
        public static final int CompactCalendarView_compactCalendarEventIndicatorStyle = 2;

        /** CompactCalendarView_compactCalendarTextSize特定于 CompactCalendarView。
         <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code><i>14.5</i>sp</code>".
         Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
         in (inches), mm (millimeters).
         */
        public static final int CompactCalendarView_compactCalendarTextSize = 3;

        /** CompactCalendarView_compactCalendarBackgroundColor特定于 CompactCalendarView。
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
         */
        public static final int CompactCalendarView_compactCalendarBackgroundColor = 4;

        /** CompactCalendarView_compactCalendarCurrentDayBackgroundColor特定于 CompactCalendarView。
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
         */
        public static final int CompactCalendarView_compactCalendarCurrentDayBackgroundColor = 5;

        /** CompactCalendarView_compactCalendarCurrentSelectedDayBackgroundColor特定于 CompactCalendarView。
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
         */
        public static final int CompactCalendarView_compactCalendarCurrentSelectedDayBackgroundColor = 6;

        /** CompactCalendarView_compactCalendarTextColor特定于 CompactCalendarView。
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
         */
        public static final int CompactCalendarView_compactCalendarTextColor = 7;

        /** CompactCalendarView_compactCalendarMultiEventIndicatorColor特定于 CompactCalendarView。
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
         */
        public static final int CompactCalendarView_compactCalendarMultiEventIndicatorColor = 8;

        /** CompactCalendarView_compactCalendarTargetHeight特定于 CompactCalendarView。
         <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code><i>14.5</i>sp</code>".
         Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
         in (inches), mm (millimeters).
         */
        public static final int CompactCalendarView_compactCalendarTargetHeight = 9;

        /** LinePageIndicator_android_background用于设置视图和可绘制项背景。
         在任何 XML 资源中, 请用"
         <code>#<i>rgb</i></code>
         ","
         <code>#<i>argb</i></code>
         ","
         <code>#<i>rrggbb</i></code>
         ", 或 "
         <code>#<i>aarrggbb</i></code>
         "。
         */
        public static final int LinePageIndicator_android_background = 0;

        /** LinePageIndicator_centered特定于 LinePageIndicator。
         <p>Must be a boolean value, such as "<code>true</code>" or "<code>false</code>".
         */
        public static final int LinePageIndicator_centered = 1;

        /** LinePageIndicator_gapWidth特定于 LinePageIndicator。
         <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code><i>14.5</i>sp</code>".
         Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
         in (inches), mm (millimeters).
         */
        public static final int LinePageIndicator_gapWidth = 6;

        /** LinePageIndicator_lineWidth特定于 LinePageIndicator。
         <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code><i>14.5</i>sp</code>".
         Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
         in (inches), mm (millimeters).
         */
        public static final int LinePageIndicator_lineWidth = 5;

        /** LinePageIndicator_selectedColor特定于 LinePageIndicator。
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
         */
        public static final int LinePageIndicator_selectedColor = 2;

        /** LinePageIndicator_strokeWidth特定于 LinePageIndicator。
         <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code><i>14.5</i>sp</code>".
         Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
         in (inches), mm (millimeters).
         */
        public static final int LinePageIndicator_strokeWidth = 3;

        /** LinePageIndicator_unselectedColor特定于 LinePageIndicator。
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
         */
        public static final int LinePageIndicator_unselectedColor = 4;

        public static final int RecyclerView_android_orientation = 0;

        /** RecyclerView_layoutManager特定于 RecyclerView。
         <p>May be a string value, using '\\;' to escape characters such as '\\n' or '\\uxxxx' for a unicode character.
         */
        public static final int RecyclerView_layoutManager = 1;

        /** RecyclerView_reverseLayout特定于 RecyclerView。
         <p>May be a boolean value, such as "<code>true</code>" or "<code>false</code>".
         */
        public static final int RecyclerView_reverseLayout = 3;

        /** RecyclerView_spanCount特定于 RecyclerView。
         <p>May be an integer value, such as "<code>100</code>".
         */
        public static final int RecyclerView_spanCount = 2;

        /** RecyclerView_stackFromEnd特定于 RecyclerView。
         <p>May be a boolean value, such as "<code>true</code>" or "<code>false</code>".
         */
        public static final int RecyclerView_stackFromEnd = 4;

        /** ShimmerView_reflectionColor特定于 ShimmerView。
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
         */
        public static final int ShimmerView_reflectionColor = 0;

        /** SpinKitView_SpinKit_Color特定于 SpinKitView。
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
         */
        public static final int SpinKitView_SpinKit_Color = 1;

        /** SpinKitView_SpinKit_Style特定于 SpinKitView。
         <p>可以是下列常数之一。
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>常数</th><th>值</th><th>描述</th></tr>
         <tr><td><code>RotatingPlane</code></td><td>0</td><td></td></tr>
         <tr><td><code>DoubleBounce</code></td><td>1</td><td></td></tr>
         <tr><td><code>Wave</code></td><td>2</td><td></td></tr>
         <tr><td><code>WanderingCubes</code></td><td>3</td><td></td></tr>
         <tr><td><code>Pulse</code></td><td>4</td><td></td></tr>
         <tr><td><code>ChasingDots</code></td><td>5</td><td></td></tr>
         <tr><td><code>ThreeBounce</code></td><td>6</td><td></td></tr>
         <tr><td><code>Circle</code></td><td>7</td><td></td></tr>
         <tr><td><code>CubeGrid</code></td><td>8</td><td></td></tr>
         <tr><td><code>FadingCircle</code></td><td>9</td><td></td></tr>
         <tr><td><code>FoldingCube</code></td><td>10</td><td></td></tr>
         </table>
         */
        public static final int SpinKitView_SpinKit_Style = 0;

        /** TitlePageIndicator_android_background用于设置视图和可绘制项背景。
         在任何 XML 资源中, 请用"
         <code>#<i>rgb</i></code>
         ","
         <code>#<i>argb</i></code>
         ","
         <code>#<i>rrggbb</i></code>
         ", 或 "
         <code>#<i>aarrggbb</i></code>
         "。
         */
        public static final int TitlePageIndicator_android_background = 2;

        /** TitlePageIndicator_android_textColor是文本将在特定状态更改为颜色。
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
         */
        public static final int TitlePageIndicator_android_textColor = 1;

        /** TitlePageIndicator_android_textSize选项卡文本标签大小。
         <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code><i>14.5</i>sp</code>".
         Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
         in (inches), mm (millimeters).
         */
        public static final int TitlePageIndicator_android_textSize = 0;

        /** TitlePageIndicator_clipPadding特定于 TitlePageIndicator。
         <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code><i>14.5</i>sp</code>".
         Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
         in (inches), mm (millimeters).
         */
        public static final int TitlePageIndicator_clipPadding = 4;

        /** TitlePageIndicator_footerColor特定于 TitlePageIndicator。
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
         */
        public static final int TitlePageIndicator_footerColor = 5;

        /** TitlePageIndicator_footerIndicatorHeight特定于 TitlePageIndicator。
         <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code><i>14.5</i>sp</code>".
         Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
         in (inches), mm (millimeters).
         */
        public static final int TitlePageIndicator_footerIndicatorHeight = 8;

        /** TitlePageIndicator_footerIndicatorStyle特定于 TitlePageIndicator。
         <p>可以是下列常数之一。
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>常数</th><th>值</th><th>描述</th></tr>
         <tr><td><code>none</code></td><td>0</td><td></td></tr>
         <tr><td><code>triangle</code></td><td>1</td><td></td></tr>
         <tr><td><code>underline</code></td><td>2</td><td></td></tr>
         </table>
         */
        public static final int TitlePageIndicator_footerIndicatorStyle = 7;

        /** TitlePageIndicator_footerIndicatorUnderlinePadding特定于 TitlePageIndicator。
         <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code><i>14.5</i>sp</code>".
         Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
         in (inches), mm (millimeters).
         */
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;

        /** TitlePageIndicator_footerLineHeight特定于 TitlePageIndicator。
         <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code><i>14.5</i>sp</code>".
         Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
         in (inches), mm (millimeters).
         */
        public static final int TitlePageIndicator_footerLineHeight = 6;

        /** TitlePageIndicator_footerPadding特定于 TitlePageIndicator。
         <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code><i>14.5</i>sp</code>".
         Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
         in (inches), mm (millimeters).
         */
        public static final int TitlePageIndicator_footerPadding = 10;

        /** TitlePageIndicator_linePosition特定于 TitlePageIndicator。
         <p>可以是下列常数之一。
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>常数</th><th>值</th><th>描述</th></tr>
         <tr><td><code>top</code></td><td>0</td><td></td></tr>
         <tr><td><code>bottom</code></td><td>1</td><td></td></tr>
         </table>
         */
        public static final int TitlePageIndicator_linePosition = 11;

        /** TitlePageIndicator_selectedBold特定于 TitlePageIndicator。
         <p>Must be a boolean value, such as "<code>true</code>" or "<code>false</code>".
         */
        public static final int TitlePageIndicator_selectedBold = 12;

        /** TitlePageIndicator_selectedColor特定于 TitlePageIndicator。
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
         */
        public static final int TitlePageIndicator_selectedColor = 3;

        /** TitlePageIndicator_titlePadding特定于 TitlePageIndicator。
         <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code><i>14.5</i>sp</code>".
         Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
         in (inches), mm (millimeters).
         */
        public static final int TitlePageIndicator_titlePadding = 13;

        /** TitlePageIndicator_topPadding特定于 TitlePageIndicator。
         <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code><i>14.5</i>sp</code>".
         Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size),
         in (inches), mm (millimeters).
         */
        public static final int TitlePageIndicator_topPadding = 14;

        /** UnderlinePageIndicator_android_background用于设置视图和可绘制项背景。
         在任何 XML 资源中, 请用"
         <code>#<i>rgb</i></code>
         ","
         <code>#<i>argb</i></code>
         ","
         <code>#<i>rrggbb</i></code>
         ", 或 "
         <code>#<i>aarrggbb</i></code>
         "。
         */
        public static final int UnderlinePageIndicator_android_background = 0;

        /** UnderlinePageIndicator_fadeDelay特定于 UnderlinePageIndicator。
         <p>May be an integer value, such as "<code>100</code>".
         */
        public static final int UnderlinePageIndicator_fadeDelay = 3;

        /** UnderlinePageIndicator_fadeLength特定于 UnderlinePageIndicator。
         <p>May be an integer value, such as "<code>100</code>".
         */
        public static final int UnderlinePageIndicator_fadeLength = 4;

        /** UnderlinePageIndicator_fades特定于 UnderlinePageIndicator。
         <p>Must be a boolean value, such as "<code>true</code>" or "<code>false</code>".
         */
        public static final int UnderlinePageIndicator_fades = 2;

        /** UnderlinePageIndicator_selectedColor特定于 UnderlinePageIndicator。
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
         */
        public static final int UnderlinePageIndicator_selectedColor = 1;

        /** ViewFlow_ViewFlow_sidebuffer必须为整数，例如"
         <code>100</code>
         "。
         <p>可以是下列常数之一。
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>常数</th><th>值</th><th>描述</th></tr>
         <tr><td><code>3</code></td><td>0</td><td></td></tr>
         <tr><td><code>5</code></td><td>1</td><td></td></tr>
         </table>
         */
        public static final int ViewFlow_ViewFlow_sidebuffer = 0;

        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;

        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;

        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;

        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;

        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;

        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;

        public static final int[] CardView = {0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032,
                0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037};
        public static final int[] CircleFlowIndicator = {0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
                0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040};
        public static final int[] CircleImageView = {0x7f010041, 0x7f010042, 0x7f010043};
        public static final int[] CirclePageIndicator = {0x010100c4, 0x010100d4, 0x7f010001, 0x7f010009, 0x7f010044,
                0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048};
        public static final int[] CompactCalendarView = {0x7f010002, 0x7f010003, 0x7f010004, 0x7f010050, 0x7f010051,
                0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056};
        public static final int[] LinePageIndicator = {0x010100d4, 0x7f010001, 0x7f010008, 0x7f010009, 0x7f01000b,
                0x7f010080, 0x7f010081};
        public static final int[] RecyclerView = {0x010100c4, 0x7f01008e, 0x7f01008f, 0x7f010090, 0x7f010091};
        public static final int[] ShimmerView = {0x7f01009f};
        public static final int[] SpinKitView = {0x7f0100a1, 0x7f0100a2};
        public static final int[] TitlePageIndicator = {0x01010095, 0x01010098, 0x010100d4, 0x7f010008, 0x7f010114,
                0x7f010115, 0x7f010116, 0x7f010117, 0x7f010118, 0x7f010119, 0x7f01011a, 0x7f01011b, 0x7f01011c,
                0x7f01011d, 0x7f01011e};
        public static final int[] UnderlinePageIndicator = {0x010100d4, 0x7f010008, 0x7f01012e, 0x7f01012f, 0x7f010130};
        public static final int[] ViewFlow = {0x7f010136};
        public static final int[] ViewPagerIndicator = {0x7f010137, 0x7f010138, 0x7f010139, 0x7f01013a, 0x7f01013b,
                0x7f01013c};
    }
}
