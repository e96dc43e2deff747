/*
 * Holds a fixed table of 25 emoji for one emoji category, built once when the class loads.
 */
package app.emoji;

/**
 * 动物emojis
 */
public class AnimalEmojis {

    /**
     * Values above 0xFFFF go through Emoji.fromCodePoint because they need a surrogate pair in a
     * Java string, while the last six fit in one char and use Emoji.fromChar, so the cast loses
     * nothing for them.
     */
    public static final Emoji[] ANIMALS = {
            Emoji.fromCodePoint(0x1F436), Emoji.fromCodePoint(0x1F42D),
            Emoji.fromCodePoint(0x1F430), Emoji.fromCodePoint(0x1F42F),
            Emoji.fromCodePoint(0x1F437), Emoji.fromCodePoint(0x1F42E),
            Emoji.fromCodePoint(0x1F414), Emoji.fromCodePoint(0x1F40D),
            Emoji.fromCodePoint(0x1F40C), Emoji.fromCodePoint(0x1F419),
            Emoji.fromCodePoint(0x1F420),Emoji.fromCodePoint(0x1F433),
            Emoji.fromCodePoint(0x1F40E),Emoji.fromCodePoint(0x1F340),
            Emoji.fromCodePoint(0x1F339),Emoji.fromCodePoint(0x1F33B),
            Emoji.fromCodePoint(0x1F335),Emoji.fromCodePoint(0x1F334),
            Emoji.fromCodePoint(0x1F319),Emoji.fromChar((char) 0x2600),
            Emoji.fromChar((char)0x2601),Emoji.fromChar((char)0x26A1),
            Emoji.fromChar((char)0x2614), Emoji.fromChar((char)0x2744),
            Emoji.fromChar((char)0x26C4)};
}
