/*
 * Emoji value made by static factories: fromIndex sets a numeric code and symbol char and leaves
 * text unset, while the others set only text from a code point, a char or a string. Equality and
 * hashing compare text alone, so two emojis with the same text are equal whatever their code.
 */
package app.emoji;

import java.io.Serializable;

public class Emoji extends EmojiData implements Serializable{
    private static final long serialVersionUID = 1L;

    private char symbol;


    private Emoji(){

    }

    public static Emoji fromIndex(int code, int symbol){
        Emoji emoji = new Emoji();
        emoji.code = code;
        // The cast keeps only the low 16 bits, e.g. 0x1F604 becomes 0xF604.
        emoji.symbol = (char)symbol;
        return emoji;
    }

    public static Emoji fromCodePoint(int codePoint){
        Emoji emoji = new Emoji();
        emoji.text = Emoji.codePointToString(codePoint);
        return emoji;
    }

    public static Emoji fromChar(char c) {
        Emoji emoji = new Emoji();
        emoji.text = Character.toString(c);
        return emoji;
    }

    public static Emoji fromText(String text){
        Emoji emoji = new Emoji();
        emoji.text = text;
        return emoji;
    }


    /**
     * Public alternative to fromText; it sets only text.
     */
    public Emoji(String text){
        this.text=text;
    }

    public char getSymbol() {
        return symbol;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Emoji) {
            return this.text.equals(((Emoji) o).text);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.text.hashCode();
    }

    /**
     * 直接把codePoint转换成String
     */
    public static String codePointToString(int codePoint) {
        // A code point inside the 16-bit range gives one char, a larger one a surrogate pair of
        // two, e.g. 0x2600 gives length 1 and 0x1F604 length 2.
        return Character.charCount(codePoint) == 1 ? String.valueOf((char) codePoint) :new String(Character.toChars(codePoint));
    }


}
