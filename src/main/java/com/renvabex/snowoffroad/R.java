package com.renvabex.snowoffroad;

public final class R {
    private R() {
    }

    public static final class style {
        public static int AppTheme = 2131689478;

        private style() {
        }
    }

    public static final class layout {
        public static int banner_view = 2131427359;
        public static int banner_view_gdt = 2131427360;
        public static int banner_view_mi = 2131427361;
        public static int banner_view_oppo = 2131427362;
        public static int banner_view_tt = 2131427363;
        public static int banner_view_vivo = 2131427364;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;

        private mipmap() {
        }
    }

    public static final class xml {
        public static int down_file_path = 2131820545;
        public static int mimo_file_paths = 2131820547;
        public static int tt_file_paths = 2131820549;

        private xml() {
        }
    }

    public static final class string {
        public static int app_name = 2131623986;
        public static int share_content = 2131624067;

        private string() {
        }
    }

    public static final class id {
        public static int bannerContainer = 2131296324;
        public static int bannerContainerGdt = 2131296325;
        public static int bannerContainerMI = 2131296326;
        public static int bannerContainerOppo = 2131296327;
        public static int bannerContainerTt = 2131296328;
        public static int bannerContainerVivo = 2131296329;

        private id() {
        }
    }
}
