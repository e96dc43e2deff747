/*
 * Holds an emoji's text, numeric code and a flag as public fields, set directly or through the
 * full constructor.
 */
package app.emoji;

/**
 *表情数据基类
 */
public class EmojiData {
    public String text;
    public int code;
    public boolean flag;

    public EmojiData() {
    }

    public EmojiData(String text, int code, boolean flag) {
        this.text = text;
        this.code = code;
        this.flag = flag;
    }
}
