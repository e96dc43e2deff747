/*
 * Shared integer codes and string keys for the live-room package, with no behaviour of its own.
 * Each integer constant's name only repeats its value. The values fall into runs: 16–33, 64–72,
 * 81–112, 128–154 and 256–262. The string keys name the entries read from or written to key-value
 * data such as intent extras or request parameters.
 */
package app.live.control;

public class LiveConstants {
    /**
     * Because each name spells out its own value, changing a value makes its name wrong. Callers
     * may also compare these codes against numbers from elsewhere, so find every use before
     * renumbering.
     */
    public static final int CODE_16 = 16;
    public static final int CODE_32 = 32;
    public static final int CODE_33 = 33;
    public static final int CODE_64 = 64;
    public static final int CODE_65 = 65;
    public static final int CODE_66 = 66;
    public static final int CODE_67 = 67;
    public static final int CODE_68 = 68;
    public static final int CODE_69 = 69;
    public static final int CODE_70 = 70;
    public static final int CODE_71 = 71;
    public static final int CODE_72 = 72;
    public static final int CODE_81 = 81;
    public static final int CODE_82 = 82;
    public static final int CODE_85 = 85;
    public static final int CODE_86 = 86;
    public static final int CODE_87 = 87;
    public static final int CODE_88 = 88;
    public static final int CODE_89 = 89;
    public static final int CODE_96 = 96;
    public static final int CODE_97 = 97;
    public static final int CODE_98 = 98;
    public static final int CODE_99 = 99;
    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;
    public static final int CODE_104 = 104;
    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;
    public static final int CODE_107 = 107;
    public static final int CODE_108 = 108;
    public static final int CODE_109 = 109;
    public static final int CODE_110 = 110;
    public static final int CODE_112 = 112;
    public static final int CODE_128 = 128;
    public static final int CODE_129 = 129;
    public static final int CODE_130 = 130;
    public static final int CODE_131 = 131;
    public static final int CODE_132 = 132;
    public static final int CODE_133 = 133;
    public static final int CODE_134 = 134;
    public static final int CODE_135 = 135;
    public static final int CODE_136 = 136;
    public static final int CODE_137 = 137;
    public static final int CODE_145 = 145;
    public static final int CODE_146 = 146;
    public static final int CODE_147 = 147;
    public static final int CODE_148 = 148;
    public static final int CODE_149 = 149;
    public static final int CODE_150 = 150;
    public static final int CODE_151 = 151;
    public static final int CODE_152 = 152;
    public static final int CODE_153 = 153;
    public static final int CODE_154 = 154;
    public static final int CODE_256 = 256;
    public static final int CODE_257 = 257;
    public static final int CODE_258 = 258;
    public static final int CODE_259 = 259;
    public static final int CODE_260 = 260;
    public static final int CODE_261 = 261;
    public static final int CODE_262 = 262;
    /**
     * Every key below is a plain string literal, so a typo or case change makes lookups miss
     * silently rather than fail.
     */
    public static final String ROOM_ID_KEY = "roomid";
    public static final String IP_KEY = "ip";
    public static final String PARTNER_KEY = "partner";
    public static final String EXTRA_LIVE_INFO_KEY = "EXTRA_LIVE_INFO";
    /**
     * This resolves to the same string as EXTRA_LIVE_INFO_KEY, so both names read and write one
     * and the same entry.
     */
    public static final String EXTRA_LIVE_INFO_ALT_KEY = EXTRA_LIVE_INFO_KEY;
    public static final String EXTRA_IS_PUBLISH_KEY = "EXTRA_IS_PUBLISH";
    public static final String OTHER_KEY = "other";
}
