package app.emoji;

import com.sohu.qianfan.im.smily.data.Emojicon;

/**
 * 食物emojis
 */
public class FoodEmojis {
    /**
     * Every entry lies above U+FFFF, so all are built with fromCodePoint, unlike the fromChar
     * entries in the other sets.
     */
    public static final Emojicon[] FOODS = {
            Emojicon.fromCodePoint(0x1F49D), Emojicon.fromCodePoint(0x1F381),
            Emojicon.fromCodePoint(0x1F389), Emojicon.fromCodePoint(0x1F3AC),
            Emojicon.fromCodePoint(0x1F3A4), Emojicon.fromCodePoint(0x1F37B),
            Emojicon.fromCodePoint(0x1F355), Emojicon.fromCodePoint(0x1F354),
            Emojicon.fromCodePoint(0x1F35F), Emojicon.fromCodePoint(0x1F357),
            Emojicon.fromCodePoint(0x1F35C), Emojicon.fromCodePoint(0x1F366),
            Emojicon.fromCodePoint(0x1F370), Emojicon.fromCodePoint(0x1F36D),
            Emojicon.fromCodePoint(0x1F349), Emojicon.fromCodePoint(0x1F353),
            Emojicon.fromCodePoint(0x1F345)};
}
