package app.emoji;

import com.sohu.qianfan.im.smily.data.Emojicon;

/**
 * 动物emojis
 */
public class AnimalEmojis {

    /**
     * Entries above U+FFFF need two UTF-16 chars, so they go through fromCodePoint; the symbols at
     * the end fit in one char and use fromChar.
     */
    public static final Emojicon[] ANIMALS = {
            Emojicon.fromCodePoint(0x1F436), Emojicon.fromCodePoint(0x1F42D),
            Emojicon.fromCodePoint(0x1F430), Emojicon.fromCodePoint(0x1F42F),
            Emojicon.fromCodePoint(0x1F437), Emojicon.fromCodePoint(0x1F42E),
            Emojicon.fromCodePoint(0x1F414), Emojicon.fromCodePoint(0x1F40D),
            Emojicon.fromCodePoint(0x1F40C), Emojicon.fromCodePoint(0x1F419),
            Emojicon.fromCodePoint(0x1F420),Emojicon.fromCodePoint(0x1F433),
            Emojicon.fromCodePoint(0x1F40E),Emojicon.fromCodePoint(0x1F340),
            Emojicon.fromCodePoint(0x1F339),Emojicon.fromCodePoint(0x1F33B),
            Emojicon.fromCodePoint(0x1F335),Emojicon.fromCodePoint(0x1F334),
            Emojicon.fromCodePoint(0x1F319),Emojicon.fromChar((char) 0x2600),
            Emojicon.fromChar((char)0x2601),Emojicon.fromChar((char)0x26A1),
            Emojicon.fromChar((char)0x2614), Emojicon.fromChar((char)0x2744),
            Emojicon.fromChar((char)0x26C4)};
}
