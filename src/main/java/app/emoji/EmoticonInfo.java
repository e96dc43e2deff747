/*
 * Plain data holder pairing an emoticon code with an icon resource int and a GIF flag.
 */
package app.emoji;

public class EmoticonInfo {
    public String code;
    public int iconRes;
    public boolean isGif;
    public EmoticonInfo(){}

    public EmoticonInfo(String code, int iconRes, boolean isGif) {
        this.code = code;
        this.iconRes = iconRes;
        this.isGif = isGif;
    }
}
