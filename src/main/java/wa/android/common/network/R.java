package wa.android.common.network;

public final class R {
    public static final class attr {
        public static final int cardBackgroundColor = 2130772013;
        public static final int cardCornerRadius = 2130772014;
        public static final int cardElevation = 2130772015;
        public static final int cardMaxElevation = 2130772016;
        public static final int cardPreventCornerOverlap = 2130772018;
        public static final int cardUseCompatPadding = 2130772017;
        public static final int contentPadding = 2130772019;
        public static final int contentPaddingBottom = 2130772023;
        public static final int contentPaddingLeft = 2130772020;
        public static final int contentPaddingRight = 2130772021;
        public static final int contentPaddingTop = 2130772022;
    }
    public static final class color {
        public static final int approval_blue = 2131296320;
        public static final int approval_gray = 2131296321;
        public static final int bg = 2131296336;
        public static final int bg_blue = 2131296257;
        public static final int bg_toolbar = 2131296258;
        public static final int blue1 = 2131296338;
        public static final int blue2 = 2131296339;
        public static final int btn_bkgrd_blue = 2131296261;
        public static final int btn_bkgrd_blue_selected = 2131296262;
        public static final int btn_bkgrd_red = 2131296263;
        public static final int btn_bkgrd_red_selected = 2131296264;
        public static final int cardview_dark_background = 2131296355;
        public static final int cardview_light_background = 2131296356;
        public static final int cardview_shadow_end_color = 2131296357;
        public static final int cardview_shadow_start_color = 2131296358;
        public static final int common_back = 2131296269;
        public static final int grey_content = 2131296379;
        public static final int history_list_item_bkgrd = 2131296385;
        public static final int index_bkgrd = 2131296282;
        public static final int lace = 2131296390;
        public static final int later = 2131296391;
        public static final int list_border = 2131296287;
        public static final int list_item_bkgrd = 2131296288;
        public static final int list_item_selected_bkgrd = 2131296289;
        public static final int list_separator = 2131296290;
        public static final int list_text_black = 2131296291;
        public static final int list_text_blue = 2131296292;
        public static final int list_text_gray = 2131296294;
        public static final int list_text_gray_new = 2131296295;
        public static final int little_title = 2131296399;
        public static final int nav_bkgrd = 2131296418;
        public static final int nav_btn_black = 2131296297;
        public static final int nav_btn_selected_black = 2131296298;
        public static final int row_end_color = 2131296300;
        public static final int row_start_color = 2131296301;
        public static final int text_day_color = 2131296460;
        public static final int text_gray_unclick = 2131296302;
        public static final int text_gray_unedit = 2131296303;
        public static final int title = 2131296463;
        public static final int title_text_black = 2131296304;
        public static final int toolbar_separator = 2131296305;
        public static final int transparent = 2131296306;
        public static final int white = 2131296307;
    }
    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131230820;
        public static final int cardview_default_elevation = 2131230821;
        public static final int cardview_default_radius = 2131230822;
    }
    public static final class drawable {
        public static final int bdp_update_bg_dialog_btn = 2130837613;
        public static final int bdp_update_bg_dialog_content = 2130837614;
        public static final int bdp_update_bg_dialog_title = 2130837615;
        public static final int bdp_update_logo = 2130837616;
        public static final int bdp_update_progress_download = 2130837617;
        public static final int dialog_shape = 2130837899;
        public static final int frame_loading = 2130837933;
        public static final int ic_launcher = 2130838025;
        public static final int line_login_po = 2130838115;
        public static final int loading_01 = 2130838216;
        public static final int loading_02 = 2130838217;
        public static final int loading_03 = 2130838218;
        public static final int loading_04 = 2130838219;
        public static final int loading_05 = 2130838220;
        public static final int loading_06 = 2130838221;
        public static final int loading_07 = 2130838222;
        public static final int loading_08 = 2130838223;
        public static final int loading_09 = 2130838224;
        public static final int loading_10 = 2130838225;
        public static final int loading_11 = 2130838226;
        public static final int loading_12 = 2130838227;
        public static final int loading_bg8 = 2130838228;
        public static final int logo = 2130838251;
        public static final int popup_btn_confirm = 2130838421;
        public static final int popup_btn_norm = 2130838423;
        public static final int popup_btn_sel = 2130838424;
        public static final int popup_line = 2130838425;
        public static final int update_radio_button = 2130838731;
    }
    public static final class id {
        public static final int btn_action_1 = 2131624597;
        public static final int checkedListView = 2131624782;
        public static final int checkedView = 2131625294;
        public static final int completeText = 2131625108;
        public static final int dialog_loading_view = 2131624774;
        public static final int iv_loading = 2131624775;
        public static final int lin_other_btns = 2131624598;
        public static final int message = 2131624776;
        public static final int notificationImage = 2131625104;
        public static final int notificationPercent = 2131625109;
        public static final int notificationProgress = 2131625106;
        public static final int notificationTitle = 2131625105;
        public static final int submit = 2131624171;
        public static final int text = 2131624092;
        public static final int tipLayout = 2131625107;
        public static final int txt_action_2 = 2131624599;
        public static final int txt_action_3 = 2131624600;
        public static final int txt_main_tip = 2131624595;
        public static final int txt_minor_tip = 2131624596;
        public static final int txt_title = 2131624594;
        public static final int updateContent = 2131624779;
        public static final int updateNotification = 2131625103;
        public static final int update_later = 2131624781;
        public static final int update_layout = 2131624778;
        public static final int update_now = 2131624780;
    }
    public static final class layout {
        public static final int bdp_update_activity_confirm_dialog = 2130968738;
        public static final int dialog_loading = 2130968812;
        public static final int dialog_update = 2130968814;
        public static final int dialog_update_wifi_confirm = 2130968815;
        public static final int notification_item = 2130968968;
        public static final int update_radio_item = 2130969050;
    }
    public static final class string {
        public static final int SizeExceeded = 2131165982;
        public static final int SpeedLimited = 2131165983;
        public static final int app_name = 2131165246;
        public static final int appupdate = 2131165984;
        public static final int bdp_update_action_download = 2131165986;
        public static final int bdp_update_action_install = 2131165987;
        public static final int bdp_update_as_action_cancel = 2131165988;
        public static final int bdp_update_as_action_install = 2131165989;
        public static final int bdp_update_as_download_complete = 2131165990;
        public static final int bdp_update_as_install_tip = 2131165991;
        public static final int bdp_update_as_notify_tip = 2131165992;
        public static final int bdp_update_as_notify_title = 2131165993;
        public static final int bdp_update_download_complete = 2131165994;
        public static final int bdp_update_download_main_tip = 2131165995;
        public static final int bdp_update_ignore = 2131165996;
        public static final int bdp_update_install_main_tip = 2131165997;
        public static final int bdp_update_minor_tip = 2131165998;
        public static final int bdp_update_new_download = 2131165999;
        public static final int bdp_update_not_now = 2131166000;
        public static final int bdp_update_request_net_error = 2131166001;
        public static final int bdp_update_title_as = 2131166002;
        public static final int bdp_update_title_download = 2131166003;
        public static final int bdp_update_title_install = 2131166004;
        public static final int cancel = 2131165215;
        public static final int cancelDownload = 2131165372;
        public static final int connectionTimeout = 2131165440;
        public static final int continueDownload = 2131165442;
        public static final int downloaded = 2131166032;
        public static final int downloading = 2131166033;
        public static final int fialddownload = 2131166034;
        public static final int forupdate = 2131166035;
        public static final int illegalServerAddressError = 2131165565;
        public static final int illegalServerAddressOrAugumentError = 2131165566;
        public static final int networkUnavailable = 2131165659;
        public static final int newVersionChange = 2131165664;
        public static final int notWaServerError = 2131165698;
        public static final int sessionTimeOutPleaseRelogin = 2131165829;
        public static final int startdownload = 2131166087;
        public static final int submit = 2131165864;
        public static final int unknownError = 2131165941;
        public static final int update = 2131165946;
        public static final int updateLater = 2131165947;
        public static final int updateNow = 2131165948;
        public static final int updateTip = 2131165949;
        public static final int wifiTip = 2131165961;
        public static final int wifiu = 2131165962;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131361803;
        public static final int AppTheme = 2131361793;
        public static final int CardView = 2131361975;
        public static final int CardView_Dark = 2131361976;
        public static final int CardView_Light = 2131361977;
        public static final int LoadingDialogStyle = 2131361980;
        public static final int bdp_update_dialog_style = 2131362163;
        public static final int bdp_update_dialog_style_fullscreen = 2131362164;
        public static final int bdp_update_progress_download = 2131362165;
        public static final int updateDialog = 2131362174;
        public static final int updateRadioButton = 2131362175;
    }
    public static final class styleable {
        public static final int[] CardView = {2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023};
        public static final int CardView_cardBackgroundColor = 0;
        public static final int CardView_cardCornerRadius = 1;
        public static final int CardView_cardElevation = 2;
        public static final int CardView_cardMaxElevation = 3;
        public static final int CardView_cardPreventCornerOverlap = 5;
        public static final int CardView_cardUseCompatPadding = 4;
        public static final int CardView_contentPadding = 6;
        public static final int CardView_contentPaddingBottom = 10;
        public static final int CardView_contentPaddingLeft = 7;
        public static final int CardView_contentPaddingRight = 8;
        public static final int CardView_contentPaddingTop = 9;
    }
}
