package com.sohu.qianliyanlib.util;

import android.net.Uri;

import com.sohu.qianliyanlib.Switcher;

/**
 * The addresses of the recorder's server (the same "bf8" back end the upload uses): music
 * categories and lists, music files, and the challenge (question) lists.
 */
public final class MusicUrls {

    private static final String HOST_NORMAL = "http://my.tv.videosite.example/";
    private static final String HOST_TEST = "http://testapi.hd.videosite.example/mapi/bf8/";
    private static final int MUSIC_PAGE_SIZE = 20;

    private MusicUrls() {
    }

    private static String base() {
        return Switcher.isBF8NormalAddress() ? HOST_NORMAL : HOST_TEST;
    }

    public static String getCategoryUrl() {
        return base() + "user/a/wvideo/music/category.do";
    }

    /** A page (from 1) of a category's music. */
    public static String getMusicListUrl(long categoryId, int page) {
        return Uri.parse(base() + "user/a/wvideo/music/list.do").buildUpon()
                .appendQueryParameter("categoryId", String.valueOf(categoryId))
                .appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter("pageSize", String.valueOf(MUSIC_PAGE_SIZE))
                .build().toString();
    }

    /** The editor's sound effects. */
    public static String getSoundListUrl() {
        return base() + "user/a/wvideo/sound/list.do";
    }

    /** Where a listed music file (by its file name) is downloaded from. */
    public static String getDownloadUrl(String filename) {
        if (filename != null && (filename.startsWith("http://") || filename.startsWith("https://"))) {
            return filename;
        }
        return Uri.parse(base() + "user/a/wvideo/music/download.do").buildUpon()
                .appendQueryParameter("filename", filename == null ? "" : filename)
                .build().toString();
    }

    /** A page of challenges: type 1 the latest, 2 the player's history. */
    public static String buildQuestionListUrl(int type, int page, int pageSize) {
        return Uri.parse(base() + "user/a/wvideo/question/list.do").buildUpon()
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter("pageSize", String.valueOf(pageSize))
                .build().toString();
    }
}
