package com.renvabex.policynote;

public final class R {
    private R() {
    }

    public static final class string {
        public static int opt_privacy = 2131624053;
        public static int opt_terms = 2131624054;
        public static int privacy_agree = 2131624056;
        public static int privacy_device = 2131624057;
        public static int privacy_exit = 2131624058;
        public static int privacy_position = 2131624059;
        public static int privacy_storage = 2131624060;
        public static int privacy_tips = 2131624061;
        public static int privacy_tips_key1 = 2131624062;
        public static int privacy_tips_key2 = 2131624063;
        public static int privacy_welcome = 2131624064;
        public static int users_note = 2131624240;

        private string() {
        }
    }

    public static final class id {
        public static int btn_enter = 2131296334;
        public static int btn_exit = 2131296335;
        public static int layout_privacy_title = 2131296510;
        public static int layout_terms_title = 2131296511;
        public static int layout_to_do = 2131296512;
        public static int line = 2131296515;
        public static int privacy_scroll = 2131296543;
        public static int text_privacy_title = 2131296602;
        public static int text_terms_title = 2131296603;
        public static int title_img = 2131296608;
        public static int tv_note = 2131296645;
        public static int tv_privacy_tips = 2131296648;
        public static int web_view_container = 2131296662;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_policy = 2131427356;
        public static int activity_privacy_policy = 2131427357;
        public static int activity_terms = 2131427358;
        public static int dialog_privacy = 2131427394;

        private layout() {
        }
    }

    public static final class color {
        public static int colorAccent = 2131099689;
        public static int colorBlack = 2131099690;
        public static int colorBlue = 2131099691;
        public static int colorGray = 2131099692;
        public static int colorOrange = 2131099693;
        public static int colorPrimary = 2131099694;
        public static int colorPrimaryDark = 2131099695;
        public static int colorWhite = 2131099696;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg = 2131230804;

        private drawable() {
        }
    }

    public static final class style {
        public static int PrivacyThemeDialog = 2131689662;

        private style() {
        }
    }
}
