/*
 * Shared integer codes and string keys for the live package; each code name just repeats its
 * value, so matching depends on the numbers themselves.
 */
package app.live.controller;

public class LiveConstants {
	/**
	 * The codes fall in clusters starting at 16, 32, 64, 80 and 96, plus 145; changing a value
	 * changes what every comparison against that constant matches.
	 */
	public static final int CODE_16 = 16;
    public static final int CODE_32 = 32;
	public static final int CODE_33 = 33;
	public static final int CODE_34 = 34;

    public static final int CODE_64 = 64;
	public static final int CODE_65 = 65;
	public static final int CODE_66 = 66;
	public static final int CODE_67 = 67;
	public static final int CODE_68 = 68;
	public static final int CODE_69 = 69;
	public static final int CODE_70 = 70;
	public static final int CODE_71 = 71;
	public static final int CODE_72 = 72;
	public static final int CODE_80 = 80;
	public static final int CODE_81 = 81;
	public static final int CODE_82 = 82;
	public static final int CODE_85 = 85;
	public static final int CODE_86 = 86;
	public static final int CODE_87 = 87;
	public static final int CODE_88 = 88;
	public static final int CODE_96 = 96;
	public static final int CODE_97 = 97;
	public static final int CODE_98 = 98;
	public static final int CODE_99 = 99;
	public static final int CODE_100 = 100;
	public static final int CODE_101 = 101;

	public static final int CODE_145 = 145;

	/**
	 * Plain string literals; editing one changes the key under which data is stored or looked up.
	 */
	public static final String ROOM_ID_KEY = "roomid";
	public static final String IP_KEY = "ip";
	public static final String PARTNER_KEY = "partner";
	public static final String EXTRA_LIVE_INFO_KEY = "EXTRA_LIVE_INFO";
	public static final String EXTRA_IS_PUBLISH_KEY = "EXTRA_IS_PUBLISH";
}
