/*
 * Holds the largest fixed emoji table here, 51 entries, created when the class is first loaded.
 */
package app.emoji;

/**
 * 表情emojis
 */
public class PeopleEmojis {


    /**
     * Most values exceed 0xFFFF and use Emoji.fromCodePoint; the three below it, 0x2728, 0x270C
     * and 0x2764, each fit in one Java char and go through Emoji.fromChar, so keep that split when
     * adding entries, since casting a larger value to char would drop its high bits. The trailing
     * comma after the last element adds no entry.
     */
    public static final Emoji[] PEOPLE = {
            Emoji.fromCodePoint(0x1F604), Emoji.fromCodePoint(0x1F60A),
            Emoji.fromCodePoint(0x1F609), Emoji.fromCodePoint(0x1F60D),
            Emoji.fromCodePoint(0x1F618), Emoji.fromCodePoint(0x1F61A),
            Emoji.fromCodePoint(0x1F61C), Emoji.fromCodePoint(0x1F61D),
            Emoji.fromCodePoint(0x1F633), Emoji.fromCodePoint(0x1F601),
            Emoji.fromCodePoint(0x1F614), Emoji.fromCodePoint(0x1F60C),
            Emoji.fromCodePoint(0x1F612), Emoji.fromCodePoint(0x1F623),
            Emoji.fromCodePoint(0x1F602), Emoji.fromCodePoint(0x1F62D),
            Emoji.fromCodePoint(0x1F62A), Emoji.fromCodePoint(0x1F625),
            Emoji.fromCodePoint(0x1F630), Emoji.fromCodePoint(0x1F613),
            Emoji.fromCodePoint(0x1F631), Emoji.fromCodePoint(0x1F637),
            Emoji.fromCodePoint(0x1F635), Emoji.fromCodePoint(0x1F47F),
            Emoji.fromCodePoint(0x1F60F), Emoji.fromCodePoint(0x1F47D),
            Emoji.fromCodePoint(0x1F47B), Emoji.fromCodePoint(0x1F4A9),
            Emoji.fromCodePoint(0x1F525), Emoji.fromChar((char) 0x2728),
            Emoji.fromCodePoint(0x1F4A6), Emoji.fromCodePoint(0x1F4A4),
            Emoji.fromCodePoint(0x1F4A8), Emoji.fromCodePoint(0x1F440),
            Emoji.fromCodePoint(0x1F444), Emoji.fromCodePoint(0x1F44D),
            Emoji.fromCodePoint(0x1F44E), Emoji.fromCodePoint(0x1F44C),
            Emoji.fromCodePoint(0x1F44A), Emoji.fromChar((char) 0x270C),
            Emoji.fromCodePoint(0x1F64F), Emoji.fromCodePoint(0x1F44F),
            Emoji.fromCodePoint(0x1F4AA), Emoji.fromCodePoint(0x1F491),
            Emoji.fromCodePoint(0x1F451), Emoji.fromCodePoint(0x1F459),
            Emoji.fromChar((char) 0x2764),Emoji.fromCodePoint(0x1F494),
            Emoji.fromCodePoint(0x1F48B),Emoji.fromCodePoint(0x1F48D),
            Emoji.fromCodePoint(0x1F48E),
    };
}
