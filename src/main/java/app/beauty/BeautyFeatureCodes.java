/*
 * Groups integer feature codes and string resource keys for the beauty engine as interface
 * constants, each one implicitly public static final. The shown code gives no order or range among
 * the codes, and no two of them share a value.
 */
package app.beauty;

/**
 * 美颜引擎的功能码
 */
public interface BeautyFeatureCodes {
    /**
     * Each name spells its hex value, so FEATURE_20D00 is 0x20D00, which is 134400 in decimal.
     */
    int FEATURE_10 = 0x10;
    int FEATURE_60600 = 0x60600;
    int FEATURE_30900 = 0x30900;
    int FEATURE_20D00 = 0x20D00;
    int FEATURE_60500 = 0x60500;
    int FEATURE_30800 = 0x30800;
    int FEATURE_20C00 = 0x20C00;
    int FEATURE_10300 = 0x10300;
    int FEATURE_60300 = 0x60300;
    String BEAUTY_CAMERA_KEY="beauty_Android_camera";
    int FEATURE_8 = 0x8;
    int FEATURE_30700 = 0x30700;
    int FEATURE_20B00 = 0x20B00;
    int FEATURE_10200 = 0x10200;
    int FEATURE_20900 = 0x20900;
    int FEATURE_30500 = 0x30500;
    int FEATURE_20400 = 0x20400;
    int FEATURE_30200 = 0x30200;
    int FEATURE_60100 = 0x60100;
    int FEATURE_60200 = 0x60200;
    int FEATURE_60800 = 0x60800;
    int FEATURE_21100 = 0x21100;
    int FEATURE_60400 = 0x60400;
    int FEATURE_20500 = 0x20500;
    String BEAUTY_LIVE_KEY="beauty_Android_live";
    int FEATURE_30600 = 0x30600;
    int FEATURE_30300 = 0x30300;
    int FEATURE_60700 = 0x60700;
    int FEATURE_20100 = 0x20100;
    int FEATURE_20200 = 0x20200;
    /**
     * As a signed int, 0xffffff00 is -256, with the low 8 bits clear and all higher bits set.
     */
    int FEATURE_NEG_100 = 0xffffff00;// Neg表示负数
    int FEATURE_10100 = 0x10100;
    int FEATURE_30400 = 0x30400;
    int FEATURE_20E00 = 0x20E00;
    int FEATURE_30100 = 0x30100;
    int FEATURE_20A00 = 0x20A00;
    String BEAUTY_4ITEMS_KEY="beauty_4Items";
    /**
     * All 32 bits are set, so as a signed int this is exactly -1.
     */
    int FEATURE_NEG_1 = 0xffffffff;// Neg表示负数
    int FEATURE_21500 = 0x21500;
    int FEATURE_60000 = 0x60000;
    int FEATURE_21000 = 0x21000;
    int FEATURE_40000 = 0x40000;
    // 美型
    String RESHAPE_CAMERA_KEY="reshape_camera";
    int FEATURE_10000 = 0x10000;
    // 直播 - 美型
    String RESHAPE_LIVE_KEY="reshape_live";
    int FEATURE_20000 = 0x20000;
    int FEATURE_21600 = 0x21600;
    int FEATURE_30000 = 0x30000;
    int FEATURE_21400 = 0x21400;
    // 全身美型
    String BODY_ALLSLIM_KEY="body/allslim";
    String BEAUTY_EYE_SURGERY_KEY="beauty_eye_surgery";
    int FEATURE_50000 = 0x50000;
    int FEATURE_20300 = 0x20300;
    int FEATURE_21200 = 0x21200;
    int FEATURE_20700 = 0x20700;
    int FEATURE_21300 = 0x21300;
    int FEATURE_20600 = 0x20600;
    /**
     * As a signed int, 0xffff0000 is -65536, with the low 16 bits clear and the high 16 bits set.
     */
    int FEATURE_NEG_10000 = 0xffff0000;// Neg表示负数
    int FEATURE_20800 = 0x20800;
    int FEATURE_20F00 = 0x20F00;
}
