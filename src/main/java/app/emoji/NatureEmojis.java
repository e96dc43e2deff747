/*
 * Static table of 25 emojis built once at class load, in the order listed: 13 animals and 6 plants
 * from code points, then 6 weather symbols from single chars. Each entry has text set, with code
 * left at 0 and symbol at its default char.
 */
package app.emoji;

public class NatureEmojis {
	
	/**
	 * The weather entries use fromChar because each fits in one char; the code-point entries each
	 * become a two-char string.
	 */
	public static final Emoji[] emojis = { 
		//动物
		Emoji.fromCodePoint(0x1F436),
		Emoji.fromCodePoint(0x1F42D),
		Emoji.fromCodePoint(0x1F430),
		Emoji.fromCodePoint(0x1F42F),
		Emoji.fromCodePoint(0x1F437),
		Emoji.fromCodePoint(0x1F42E),
		Emoji.fromCodePoint(0x1F414),
		Emoji.fromCodePoint(0x1F40D),
		Emoji.fromCodePoint(0x1F40C),
		Emoji.fromCodePoint(0x1F419),
		Emoji.fromCodePoint(0x1F420),
		Emoji.fromCodePoint(0x1F433),
		Emoji.fromCodePoint(0x1F40E),
		
		//植物
		Emoji.fromCodePoint(0x1F340),
		Emoji.fromCodePoint(0x1F339),
		Emoji.fromCodePoint(0x1F33B),
		Emoji.fromCodePoint(0x1F335),
		Emoji.fromCodePoint(0x1F334),
		Emoji.fromCodePoint(0x1F319),

        //天气
		Emoji.fromChar('\u2600'),
		Emoji.fromChar('\u2601'),
		Emoji.fromChar('\u26A1'),
		Emoji.fromChar('\u2614'),
		Emoji.fromChar('\u2744'),
		Emoji.fromChar('\u26C4')
		
		
	};

}
