/*
 * Defines string keys for skin and face-shape adjustments, plus four numbered mode constants.
 */
package app.beauty;

/**
 * Description:　键值对
 */
public class BeautyKeys {

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;

    /**
     * KsyBeautyEngine puts this value in the key field of all three default items it creates.
     */
    public static final String KEY_BEAUTY = "beauty";
    /**
     * Of these keys, KsyBeautyEngine.setBeautyItems acts only on KEY_SMOOTH, KEY_WHITEN and
     * KEY_PINK; items with other keys are kept in the list but change no level.
     */
    public static final String KEY_SMOOTH = "smooth"; // 磨皮
    public static final String KEY_WHITEN = "whiten"; // 美白
    public static final String KEY_SHARP = "sharp"; // 锐化
    public static final String KEY_PINK = "pink"; //红润
    public static final String KEY_CONTRAST = "contrast"; // 对比度
    public static final String KEY_SATURATION = "saturation"; // 饱和度

    public static final String KEY_FACE_OVERALL = "face_overall"; // 瘦脸
    public static final String KEY_FACE_CUT = "face_cut"; // 削脸
    public static final String KEY_FACE_SMALL = "face_small"; // 小脸
    public static final String KEY_FACE_EYE = "face_eye"; // 眼睛
    public static final String KEY_BIG_EYE = "big_eye"; // 大眼
    public static final String KEY_SMALL_EYE = "small_eye"; // 小眼
    public static final String KEY_LEAN_NOSE = "lean_nose"; // 瘦鼻
    public static final String KEY_LONG_COMPOSER_NOSE = "longComposerNode_nose"; // 长鼻

}
