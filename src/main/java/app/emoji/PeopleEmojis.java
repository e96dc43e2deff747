package app.emoji;

import com.sohu.qianfan.im.smily.data.Emojicon;

/**
 * 表情emojis
 */
public class PeopleEmojis {


    /**
     * Supplementary code points use fromCodePoint; the few values at or below 0xFFFF use fromChar.
     * The (char) cast only works in that range, since a larger value would lose its high bits. The
     * trailing comma after the last entry is legal Java and adds no element.
     */
    public static final Emojicon[] PEOPLE = {
            Emojicon.fromCodePoint(0x1F604), Emojicon.fromCodePoint(0x1F60A),
            Emojicon.fromCodePoint(0x1F609), Emojicon.fromCodePoint(0x1F60D),
            Emojicon.fromCodePoint(0x1F618), Emojicon.fromCodePoint(0x1F61A),
            Emojicon.fromCodePoint(0x1F61C), Emojicon.fromCodePoint(0x1F61D),
            Emojicon.fromCodePoint(0x1F633), Emojicon.fromCodePoint(0x1F601),
            Emojicon.fromCodePoint(0x1F614), Emojicon.fromCodePoint(0x1F60C),
            Emojicon.fromCodePoint(0x1F612), Emojicon.fromCodePoint(0x1F623),
            Emojicon.fromCodePoint(0x1F602), Emojicon.fromCodePoint(0x1F62D),
            Emojicon.fromCodePoint(0x1F62A), Emojicon.fromCodePoint(0x1F625),
            Emojicon.fromCodePoint(0x1F630), Emojicon.fromCodePoint(0x1F613),
            Emojicon.fromCodePoint(0x1F631), Emojicon.fromCodePoint(0x1F637),
            Emojicon.fromCodePoint(0x1F635), Emojicon.fromCodePoint(0x1F47F),
            Emojicon.fromCodePoint(0x1F60F), Emojicon.fromCodePoint(0x1F47D),
            Emojicon.fromCodePoint(0x1F47B), Emojicon.fromCodePoint(0x1F4A9),
            Emojicon.fromCodePoint(0x1F525), Emojicon.fromChar((char) 0x2728),
            Emojicon.fromCodePoint(0x1F4A6), Emojicon.fromCodePoint(0x1F4A4),
            Emojicon.fromCodePoint(0x1F4A8), Emojicon.fromCodePoint(0x1F440),
            Emojicon.fromCodePoint(0x1F444), Emojicon.fromCodePoint(0x1F44D),
            Emojicon.fromCodePoint(0x1F44E), Emojicon.fromCodePoint(0x1F44C),
            Emojicon.fromCodePoint(0x1F44A), Emojicon.fromChar((char) 0x270C),
            Emojicon.fromCodePoint(0x1F64F), Emojicon.fromCodePoint(0x1F44F),
            Emojicon.fromCodePoint(0x1F4AA), Emojicon.fromCodePoint(0x1F491),
            Emojicon.fromCodePoint(0x1F451), Emojicon.fromCodePoint(0x1F459),
            Emojicon.fromChar((char) 0x2764),Emojicon.fromCodePoint(0x1F494),
            Emojicon.fromCodePoint(0x1F48B),Emojicon.fromCodePoint(0x1F48D),
            Emojicon.fromCodePoint(0x1F48E),
    };
}
