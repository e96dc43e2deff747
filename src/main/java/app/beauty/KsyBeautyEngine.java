/*
 * Implements BeautyEngine on top of a KSYStreamer by holding three levels (smooth, whiten and
 * pink), seeding them from stored preferences and pushing them into an ImgBeautySmoothFilter
 * inside initFilter. The constructor obtains a streamer only when the controller is a
 * KsyStreamerEngine; without one, initFilter sets up no filter and applies levels only to the list
 * it already holds. The setters and setBeautyItems only update fields, so new levels reach the
 * filter only on the next initFilter call. Many other interface methods are empty or return 0 or
 * null.
 */
package app.beauty;

import androidx.annotation.Nullable;

import com.ksyun.media.streamer.filter.imgtex.ImgBeautySmoothFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.sohu.qianfan.base.preference.BeautyConfig;
import com.sohu.qianfan.preference.QFPreference;

import app.camera.LiveConfig;
import app.camera2.CameraController;
import app.camera2.KsyStreamerEngine;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class KsyBeautyEngine implements BeautyEngine<BeautyItem> {

    /**
     * The constructor overwrites these initial values with levels derived from preferences.
     */
    public float smoothLevel = 0.65f;
    public float whitenLevel = 0.65f;
    public float pinkLevel = 0.15f;
    /**
     * Replaced with the streamer's filter list in initFilter; it stays an empty list while
     * streamer is null.
     */
    public List<ImgFilterBase> filters = new ArrayList<>();
    /**
     * Stays null unless the constructor's controller is a KsyStreamerEngine.
     */
    public KSYStreamer streamer;
    public CameraController host;
    public List<BeautyItem> beautyItems = new ArrayList<>();

    public KsyBeautyEngine(CameraController controller) {
        if (controller instanceof KsyStreamerEngine){
            host = controller;
            streamer = ((KsyStreamerEngine) host).getSink();
        }
        // Each stored integer is divided by 100f, so 65 becomes 0.65f, and then passed through
        // LiveConfig to get the working level.
        int blurDefault = QFPreference.get(BeautyConfig.class).getBlurDefault();
        int whiteDefault = QFPreference.get(BeautyConfig.class).getWhiteDefault();
        int pinkDefault = QFPreference.get(BeautyConfig.class).getPinkDefault();
        smoothLevel = LiveConfig.getBlur(blurDefault / 100f);
        whitenLevel = LiveConfig.getWhiten(whiteDefault / 100f);
        pinkLevel = LiveConfig.getPink(pinkDefault / 100f);

        // Each item gets KEY_BEAUTY as its key and the level name as its group; getKey() returns
        // the group field, so setBeautyItems matches these KEY_SMOOTH, KEY_WHITEN and KEY_PINK
        // strings.
        beautyItems.add(new BeautyItem(0,BeautyKeys.KEY_BEAUTY,"磨皮",BeautyKeys.KEY_SMOOTH, smoothLevel));
        beautyItems.add(new BeautyItem(1,BeautyKeys.KEY_BEAUTY,"美白",BeautyKeys.KEY_WHITEN, whitenLevel));
        beautyItems.add(new BeautyItem(2,BeautyKeys.KEY_BEAUTY,"红润",BeautyKeys.KEY_PINK, pinkLevel));
    }

    @Override
    public void startEngine() {
    }

    @Override
    public void resetDefaults() {
        setPinkLevel(pinkLevel);
        setSmoothness(smoothLevel);
        setWhitening(whitenLevel);
    }

    @Override
    public void setListener(BeautyCallback callback) {
    }

    /**
     * Stores the caller's list reference itself, so getBeautyItems returns that same list
     * afterwards. When two items share a key the later one wins, and unknown keys are skipped. A
     * null list, or a null getKey(), makes this throw NullPointerException.
     */
    @Override
    public void setBeautyItems(List<BeautyItem> items) {
        beautyItems = items;
        for (BeautyItem item : items){
            float value = item.getValue();
            switch (item.getKey()){
                case BeautyKeys.KEY_SMOOTH:
                    smoothLevel = value;
                    break;
                case BeautyKeys.KEY_PINK:
                    pinkLevel = value;
                    break;
                case BeautyKeys.KEY_WHITEN:
                    whitenLevel = value;
                    break;
            }
        }
    }

    @Override
    public void setResourcePath(@Nullable String path) {
    }

    @Override
    public void resumeEngine() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {
    }

    @Override
    public void setRenderEnabled(boolean isNative) {
    }

    @Override
    public void setDebugEnabled(boolean isDbugger) {
    }

    @Override
    public void setStickerPath(@Nullable String path) {
    }

    @Override
    public void setMirror(boolean isMirror) {
    }

    /**
     * Only updates the field; the filter receives the new level on the next initFilter call.
     */
    @Override
    public void setSmoothness(float smoothness) {
        smoothLevel = smoothness;
    }

    @Override
    public float getSmoothness() {
        return smoothLevel;
    }

    @Override
    public void setRedLevel(float redLevel) {
    }

    @Override
    public void setWhitening(float whitening) {
        whitenLevel = whitening;
    }

    @Override
    public float getWhiteness() {
        return whitenLevel;
    }

    @Override
    public float getSharpness() {
        return 0;
    }

    @Override
    public float getContrast() {
        return 0;
    }

    @Override
    public void setSaturation(float saturation) {
    }

    @Override
    public void uploadBuffer(ByteBuffer buffer) {
    }

    @Override
    public int getFilterType() {
        return 0;
    }

    /**
     * The item values are not refreshed by setSmoothness, setWhitening or setPinkLevel, so they
     * can differ from the current level fields.
     */
    @Override
    public List<BeautyItem> getBeautyItems() {
        return beautyItems;
    }

    @Override
    public String getVersion() {
        return null;
    }

    /**
     * Returns the pixelFormat argument and leaves data untouched.
     */
    @Override
    public int processFrame(byte[] data, int pixelFormat, int width, int height) {
        return pixelFormat;
    }

    @Override
    public int getState() {
        return 0;
    }

    /**
     * With a streamer, this ensures one ImgBeautySmoothFilter is in the filter manager, then
     * copies the three levels into every smooth filter in the filters field.
     */
    @Override
    public int initFilter(boolean frontCamera, int width, int height, int cameraTexture, int textureWidth, int textureHeight) {
        if (streamer != null) {
            // Overwrites the field with the manager's current list; if there is no streamer, the
            // field keeps whatever it held before.
            filters = streamer.getImgTexFilterMgt().getFilter();
            // 已有磨皮滤镜时不再重复替换
            boolean hasSmoothFilter = false;
            for (ImgFilterBase filter : filters) {
                if (filter instanceof ImgBeautySmoothFilter) {
                    hasSmoothFilter = true;
                    break;
                }
            }
            if (!hasSmoothFilter){
                // When other filters exist, the first one is swapped out for the new smooth filter
                // instead of the smooth filter being added beside it.
                if (filters.size() > 0){
                    streamer.getImgTexFilterMgt().replaceFilter(filters.get(0),
                            new ImgBeautySmoothFilter(streamer.getGLRender()));
                }else {
                    ImgBeautySmoothFilter filter = new ImgBeautySmoothFilter(streamer.getGLRender());
                    streamer.getImgTexFilterMgt().addFilter(filter);
                }
            }
        }

        // The only place where the smooth, pink and whiten levels are handed to a filter.
        for (ImgFilterBase filter : filters) {
            if (filter instanceof ImgBeautySmoothFilter){
                ((ImgBeautySmoothFilter) filter).setGrindRatio(smoothLevel);
                ((ImgBeautySmoothFilter)filter).setRuddyRatio(pinkLevel);
                ((ImgBeautySmoothFilter)filter).setWhitenRatio(whitenLevel);
            }
        }

        // Returns the cameraTexture argument as it came in.
        return cameraTexture;
    }

    public float getPinkLevel() {
        return pinkLevel;
    }

    /**
     * setRedLevel is empty, so this setter and setBeautyItems are the only ways to change
     * pinkLevel.
     */
    public void setPinkLevel(float pinkLevel) {
        this.pinkLevel = pinkLevel;
    }

}
