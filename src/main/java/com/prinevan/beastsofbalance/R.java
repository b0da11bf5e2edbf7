package com.prinevan.beastsofbalance;

public final class R {
    public static final class attr {
        public static final int circleCrop = 2130771970;
        public static final int imageAspectRatio = 2130771969;
        public static final int imageAspectRatioAdjust = 2130771968;
    }
    public static final class color {
        public static final int np_semi_transparent = 2131230720;
        public static final int np_topbar_color = 2131230721;
        public static final int np_transparent = 2131230722;
    }
    public static final class drawable {
        public static final int app_banner = 2130837504;
        public static final int app_icon = 2130837505;
        public static final int app_icon_custom_coloured = 2130837506;
        public static final int app_icon_custom_white = 2130837507;
        public static final int ic_launcher = 2130837508;
        public static final int np_webview_back_button_normal = 2130837509;
        public static final int np_webview_close_button_normal = 2130837510;
        public static final int np_webview_forward_button_normal = 2130837511;
        public static final int np_webview_reload_button_normal = 2130837512;
        public static final int unity_static_splash = 2130837513;
    }
    public static final class id {
        public static final int adjust_height = 2131361792;
        public static final int adjust_width = 2131361793;
        public static final int none = 2131361794;
        public static final int np_progressbar_bottom_spacer = 2131361798;
        public static final int np_progressbar_root = 2131361795;
        public static final int np_progressbar_spinner = 2131361797;
        public static final int np_toolbar_top_spacer = 2131361796;
        public static final int np_toolbar_back = 2131361801;
        public static final int np_toolbar_close = 2131361804;
        public static final int np_toolbar_forward = 2131361802;
        public static final int np_toolbar_reload = 2131361803;
        public static final int np_topbar_layout = 2131361800;
        public static final int np_webview = 2131361806;
        public static final int np_webview_closebutton = 2131361807;
        public static final int np_webview_frameLayout = 2131361805;
        public static final int np_webview_root_layout = 2131361799;
    }
    public static final class integer {
        public static final int google_play_services_version = 2131296256;
    }
    public static final class layout {
        public static final int np_progressbar_layout = 2130903040;
        public static final int np_webview_layout = 2130903041;
    }
    public static final class raw {
        public static final int nativeplugins = 2131034112;
    }
    public static final class string {
        public static final int Loading = 2131099649;
        public static final int accept = 2131099650;
        public static final int app_name = 2131099651;
        public static final int com_crashlytics_android_build_id = 2131099652;
        public static final int common_google_play_services_unknown_issue = 2131099648;
        public static final int create_calendar_message = 2131099653;
        public static final int create_calendar_title = 2131099654;
        public static final int decline = 2131099655;
        public static final int gameservices_app_misconfigured = 2131099656;
        public static final int gameservices_license_failed = 2131099657;
        public static final int gameservices_sign_in_failed = 2131099658;
        public static final int np_toolbar_back = 2131099659;
        public static final int np_toolbar_done = 2131099660;
        public static final int np_toolbar_forward = 2131099661;
        public static final int np_toolbar_reload = 2131099662;
        public static final int store_picture_message = 2131099663;
        public static final int store_picture_title = 2131099664;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165186;
        public static final int FloatingActivityTheme = 2131165187;
        public static final int UnityThemeSelector = 2131165185;
        public static final int UnityThemeSelector_Translucent = 2131165188;
    }
    public static final class styleable {
        public static final int[] LoadingImageView = {2130771968, 2130771969, 2130771970};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    }
    public static final class xml {
        public static final int nativeplugins_file_paths = 2130968576;
    }
}
