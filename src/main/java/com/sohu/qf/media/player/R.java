package com.sohu.qf.media.player;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int ijkplayer_dummy = 2131821047;

        private string() {
        }
    }
}
