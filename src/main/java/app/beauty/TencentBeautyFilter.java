/*
 * Holds three beauty levels (smoothing, whitening, ruddiness) for a Tencent TXBeautyManager and
 * pushes them to it, each scaled by ten. The constructor reads the starting levels from
 * BeautyConfig, turns them into three BeautyItem entries, and applies them right away.
 * setBeautyItems replaces the list and reapplies the levels, and resumeEngine reapplies them too.
 * Most other engine methods do nothing or return fixed values, and release drops the manager, so
 * no level can be applied after it.
 */
package app.beauty;

import android.content.Context;

import androidx.annotation.Nullable;

import com.sohu.qianfan.base.preference.BeautyConfig;
import com.sohu.qianfan.preference.QFPreference;
import com.tencent.liteav.beauty.TXBeautyManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.camera.LiveConfig;

/**
 * 腾讯美颜
 */

public class TencentBeautyFilter implements BeautyEngine<BeautyItem> {

    public static final String TAG = "g";
    public Context context;

    // 美颜风格
    public int beautyStyle = 0;
    // 磨皮等级，设置时乘以10
    public float blurLevel = 5f;
    // 美白等级，设置时乘以10
    public float whitenessLevel = 5f;
    // 红润等级，设置时乘以10
    public float ruddyLevel = 3f;
    /**
     * Filled by initDefaults with three entries with ids 0 to 2 in the groups "smooth", "whiten"
     * and "pink"; setBeautyItems replaces the whole list.
     */
    public List<BeautyItem> beautyItems = new ArrayList<>();

    public TXBeautyManager beautyManager;

    /**
     * The manager must be non-null, because applyBeautyLevels uses it at once.
     */
    public TencentBeautyFilter(Context context, TXBeautyManager beautyManager) {
        this.context = context;
        this.beautyManager = beautyManager;
        initDefaults();
        applyBeautyLevels();
    }

    /**
     * Every level is multiplied by ten on the way out, so a blurLevel of 4.5 is sent as 45; the
     * style is sent unchanged.
     */
    public void applyBeautyLevels() {
        beautyManager.setBeautyLevel(blurLevel * 10);
        beautyManager.setBeautyStyle(beautyStyle);
        beautyManager.setWhitenessLevel(whitenessLevel * 10);
        beautyManager.setRuddyLevel(ruddyLevel * 10);
    }

    @Override
    public void setListener(BeautyCallback callback) {

    }

    @Override
    public List<BeautyItem> getBeautyItems() {
        return beautyItems;
    }

    @Override
    public void setBeautyItems(List<BeautyItem> beautyItems) {
        // Stores the caller's list as given; each item's value goes to the level named by its
        // group.
        this.beautyItems = beautyItems;
        for (BeautyItem item : this.beautyItems) {
            float value = item.getValue();
            String group = item.getGroup();
            // A null group throws NullPointerException from the string switch. Unknown groups are
            // ignored, and for duplicate groups the last item wins.
            switch (group) {
                case "smooth":
                    blurLevel = value;
                    break;
                case "whiten":
                    whitenessLevel = value;
                    break;
                case "pink":
                    ruddyLevel = value;
                    break;
            }
        }
        // The levels are pushed once after the whole list is read, not once per item.
        applyBeautyLevels();
    }

    /**
     * Appends to beautyItems rather than replacing it, so it is only run from the constructor; a
     * second run would add duplicate entries.
     */
    public final void initDefaults() {
        int blurDefault = QFPreference.get(BeautyConfig.class).getBlurDefault();
        int whiteDefault = QFPreference.get(BeautyConfig.class).getWhiteDefault();
        int pinkDefault = QFPreference.get(BeautyConfig.class).getPinkDefault();

        // The preference percentage is divided by 100 first, so 30 becomes 0.3f before LiveConfig
        // maps it.
        blurLevel = LiveConfig.getBlur(blurDefault / 100f);
        whitenessLevel = LiveConfig.getWhiten(whiteDefault / 100f);
        ruddyLevel = LiveConfig.getPink(pinkDefault / 100f);

        beautyItems.add(new BeautyItem(0, "beauty", "磨皮", "smooth", blurLevel));
        beautyItems.add(new BeautyItem(1, "beauty", "美白", "whiten", whitenessLevel));
        beautyItems.add(new BeautyItem(2, "beauty", "红润", "pink", ruddyLevel));
    }

    @Override
    public void startEngine() {

    }

    @Override
    public void setSaturation(float level) {
    }

    @Override
    public void setSmoothness(float level) {
    }

    @Override
    public void setRedLevel(float level) {
    }

    @Override
    public void setWhitening(float level) {
    }

    @Override
    public float getWhiteness() {
        return 0;
    }

    @Override
    public float getContrast() {
        return 0;
    }

    @Override
    public float getSmoothness() {
        return 0;
    }

    @Override
    public float getSharpness() {
        return 0;
    }

    @Override
    public void setMirror(boolean mirror) {
    }

    @Override
    public void uploadBuffer(ByteBuffer buffer) {
    }

    @Override
    public int initFilter(boolean isOes, int width, int height, int textureId, int mTextureOut, int mFramebuffer) {
        // Returns the output texture id untouched; the manager does its work outside this method.
        return mTextureOut;
    }

    @Override
    public int processFrame(byte[] input, int width, int height, int config) {
        return width;
    }

    @Override
    public void resetDefaults() {
    }

    @Override
    public int getFilterType() {
        return 0;
    }

    @Override
    public void stop() {
    }

    @Override
    public void setResourcePath(@Nullable String path) {
    }

    @Override
    public void resumeEngine() {
        // Pushes the stored levels to the manager again; this must not run after release.
        applyBeautyLevels();
    }

    @Override
    public int getState() {
        return 1;
    }

    @Override
    public void setRenderEnabled(boolean render) {
    }

    @Override
    public void setStickerPath(@Nullable String path) {
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public void release() {
        // After this, resumeEngine or setBeautyItems would throw NullPointerException, so release
        // has to be the last call.
        beautyManager = null;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }
}
