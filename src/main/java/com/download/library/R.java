package com.download.library;

public final class R {

    private R() {
    }

    public static final class xml {
        public static final int download_files_public = 2132082689;

        private xml() {
        }
    }

    public static final class string {
        public static final int download_click_open = 2131886629;
        public static final int download_coming_soon_download = 2131886630;
        public static final int download_current_downloaded_length = 2131886631;
        public static final int download_current_downloading_progress = 2131886632;
        public static final int download_download_fail = 2131886633;
        public static final int download_file_download = 2131886634;
        public static final int download_paused = 2131886636;
        public static final int download_tips = 2131886637;
        public static final int download_trickter = 2131886638;

        private string() {
        }
    }
}
