package com.quararen.share.umeng;

public final class R {
    private R() {
    }

    public static final class style {

        public static final int Theme_UMDefault = 2131886645;
        public static final int umeng_socialize_popup_dialog = 2131886947;

        private style() {
        }
    }

    public static final class string {

        public static final int app_name = 2131820606;
        public static final int com_facebook_dialogloginactivity_ok_button = 2131820728;
        public static final int com_facebook_requesterror_password_changed = 2131820729;
        public static final int com_facebook_requesterror_permissions = 2131820730;
        public static final int com_facebook_requesterror_reconnect = 2131820731;
        public static final int messenger_send_button_text = 2131821264;
        public static final int umeng_socialize_sharetodouban = 2131822095;
        public static final int umeng_socialize_sharetolinkin = 2131822096;
        public static final int umeng_socialize_sharetorenren = 2131822097;
        public static final int umeng_socialize_sharetosina = 2131822098;
        public static final int umeng_socialize_sharetotencent = 2131822099;
        public static final int umeng_socialize_sharetotwitter = 2131822100;
        public static final int ushare_auth_cancel = 2131822125;
        public static final int ushare_network_unavailable = 2131822126;
        public static final int ushare_platform_not_install = 2131822127;
        public static final int ushare_platform_unsupport = 2131822128;
        public static final int ushare_platform_weixin = 2131822129;
        public static final int ushare_share_fail = 2131822130;
        private string() {
        }
    }

    public static final class layout {

        public static final int socialize_share_menu_item = 2131493802;

        public static final int umeng_socialize_oauth_dialog = 2131493850;
        public static final int umeng_socialize_share = 2131493851;
        private layout() {
        }
    }

    public static final class id {

        public static final int progress_bar_parent = 2131297810;

        public static final int root = 2131298040;

        public static final int socialize_image_view = 2131298533;
        public static final int socialize_text_view = 2131298534;

        public static final int umeng_back = 2131299373;
        public static final int umeng_del = 2131299374;
        public static final int umeng_image_edge = 2131299375;
        public static final int umeng_share_btn = 2131299376;
        public static final int umeng_share_icon = 2131299377;
        public static final int umeng_socialize_follow = 2131299378;
        public static final int umeng_socialize_follow_check = 2131299379;
        public static final int umeng_socialize_share_bottom_area = 2131299380;
        public static final int umeng_socialize_share_edittext = 2131299381;
        public static final int umeng_socialize_share_titlebar = 2131299382;
        public static final int umeng_socialize_share_word_num = 2131299383;
        public static final int umeng_socialize_titlebar = 2131299384;
        public static final int umeng_title = 2131299385;
        public static final int umeng_web_title = 2131299386;
        public static final int webView = 2131299496;
        private id() {
        }
    }

    public static final class drawable {

        public static final int umeng_socialize_back_icon = 2131234491;

        public static final int umeng_socialize_btn_bg = 2131234492;
        public static final int umeng_socialize_copy = 2131234493;
        public static final int umeng_socialize_copyurl = 2131234494;
        public static final int umeng_socialize_delete = 2131234495;
        public static final int umeng_socialize_edit_bg = 2131234496;
        public static final int umeng_socialize_facebook = 2131234497;
        public static final int umeng_socialize_fav = 2131234498;
        public static final int umeng_socialize_fbmessage = 2131234499;
        public static final int umeng_socialize_line = 2131234500;
        public static final int umeng_socialize_menu_default = 2131234501;
        public static final int umeng_socialize_more = 2131234502;
        public static final int umeng_socialize_qq = 2131234503;
        public static final int umeng_socialize_qzone = 2131234504;
        public static final int umeng_socialize_share_music = 2131234505;
        public static final int umeng_socialize_share_video = 2131234506;
        public static final int umeng_socialize_share_web = 2131234507;
        public static final int umeng_socialize_sina = 2131234508;
        public static final int umeng_socialize_twitter = 2131234509;
        public static final int umeng_socialize_wechat = 2131234510;
        public static final int umeng_socialize_wxcircle = 2131234511;

        private drawable() {
        }
    }

}
