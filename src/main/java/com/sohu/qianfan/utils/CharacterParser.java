package com.sohu.qianfan.utils;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * Spells Chinese text in pinyin letters, for sorting and searching names by their spelling:
 * "张三" gives "zhangsan". Other letters and digits stay as they are.
 */
public class CharacterParser {

    private static CharacterParser instance;

    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * The pinyin of the text without tones or spaces; "" for empty text.
     */
    public String getSpelling(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return transliterator.transliterate(text).replace(" ", "");
    }
}
