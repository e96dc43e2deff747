// Stand-in for the video-call engine's beauty settings (liteav's TXBeautyManager, whose native libraries can't load on this JVM): keeps the levels and style it is given; no frame is filtered.
package com.tencent.liteav.beauty;

public class TXBeautyManager {
    public float beautyLevel;
    public int beautyStyle;
    public float whitenessLevel;
    public float ruddyLevel;

    public void setBeautyLevel(float level) {
        beautyLevel = level;
    }

    public void setBeautyStyle(int style) {
        beautyStyle = style;
    }

    public void setWhitenessLevel(float level) {
        whitenessLevel = level;
    }

    public void setRuddyLevel(float level) {
        ruddyLevel = level;
    }
}
