/*
 * Holds a fixed table of 17 emoji for another emoji category, built once when the class loads.
 */
package app.emoji;

/**
 * 食物emojis
 */
public class FoodEmojis {
    /**
     * Every value lies above 0xFFFF, so all entries use Emoji.fromCodePoint rather than the
     * single-char factory.
     */
    public static final Emoji[] FOODS = {
            Emoji.fromCodePoint(0x1F49D), Emoji.fromCodePoint(0x1F381),
            Emoji.fromCodePoint(0x1F389), Emoji.fromCodePoint(0x1F3AC),
            Emoji.fromCodePoint(0x1F3A4), Emoji.fromCodePoint(0x1F37B),
            Emoji.fromCodePoint(0x1F355), Emoji.fromCodePoint(0x1F354),
            Emoji.fromCodePoint(0x1F35F), Emoji.fromCodePoint(0x1F357),
            Emoji.fromCodePoint(0x1F35C), Emoji.fromCodePoint(0x1F366),
            Emoji.fromCodePoint(0x1F370), Emoji.fromCodePoint(0x1F36D),
            Emoji.fromCodePoint(0x1F349), Emoji.fromCodePoint(0x1F353),
            Emoji.fromCodePoint(0x1F345)};
}
