/*
 * Holds camera and stream settings with defaults, plus static helpers for choosing capture sizes.
 * getCommonSizes opens the camera, reads the preview and picture sizes, and keeps the sizes
 * present in both. containsSize and findClosestSize then find an exact size or the nearest aspect
 * ratio in such a list. Other helpers check a model against EXCLUDED_MODELS, map a quality string
 * to an index, and read the bitrate from the network publish config.
 */
package app.camera;

import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.log.qf.Logger;
import app.runtime.DeviceInfo;

public class CameraConfig {
    public int cameraType;
    public int previewWidth = 368;
    public int pictureWidth = 640;
    public int bitrateKbps = 800;
    public static final int DEFAULT_FRAME_RATE = 15;
    public static final int DEFAULT_BITRATE_FPS = 24;
    public static final int MIN_PREVIEW_FPS = 1010;
    public static final int MAX_PREVIEW_FPS = 1012;
    public static final int DEFAULT_PREVIEW_FPS = MIN_PREVIEW_FPS;
    /**
     * Returned by parseQuality for any query containing "x".
     */
    public static final int ERROR_DEFAULT_INDEX = -100;

    public static String[] SUPPORTED_MODELS = {
            "Mi-4c",
            "MI 4LTE",
            "ATH-AL00",
            "8692-A00",
            "SM-G9008V",
            "SM-N9100",
            "SM-N9006",
            "HUAWEI P7-L07",
            "vivo Xplay3S",
            "vivoY927"
    };

    public static String[] EXCLUDED_MODELS = {
            "HUAWEI NXT-AL10",
            "8681-M02",
            "SM-N9200"
    };

    public static boolean isSupported() {
        return true;
    }

    public int getCameraBitrate() {
        PublishConfig publishConfig = LiveConfig.getNetPublishConfig();
        // Without a network publish config, the bitrate falls back to 800, the same as the
        // bitrateKbps default.
        return publishConfig == null ? 800 : publishConfig.vkPbs;
    }

    /**
     * 返回同时被预览和拍照支持的尺寸列表。
     *
     * @throws RuntimeException
     */
    @SuppressWarnings("deprecation")
    public static List<Camera.Size> getCommonSizes() throws RuntimeException {


        Logger.f("xx", "current display size:" + DeviceInfo.getInstance().getScreenWidth()
                + "*" + DeviceInfo.getInstance().getScreenHeight());

        // Camera.open() takes the first back-facing camera and throws RuntimeException when it
        // cannot connect. The camera is released as soon as both size lists are read.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();

        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        for (Camera.Size previewSize : previewSizes) {
            Logger.f("xx", Build.MODEL + "support preview size:" + previewSize.width + "*" + previewSize.height);

        }
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();

        camera.release();
        List<Camera.Size> result = new ArrayList<>();
        for (Camera.Size size : pictureSizes) {
            // contains relies on Camera.Size.equals, which compares width and height; the result
            // keeps the picture-size order.
            if (previewSizes.contains(size)) {
                result.add(size);
                Logger.f("xx", Build.MODEL + " support picture size:" + size.width + "*" + size.height);

            }
        }

        return result;
    }

    public static boolean containsSize(List<Camera.Size> sizes, int width, int height){
        // A null list counts as not containing the size.
        if(sizes == null) return false;
        for (Camera.Size size : sizes){
            if(size.width == width && size.height == height){
                return true;
            }
        }
        return false;
    }

    /**
     * TextUtils.equals accepts null, so a null model is reported as not excluded.
     */
    public static boolean isNotExcludedModel(String model){
        for (String exclude : EXCLUDED_MODELS) {
            if (TextUtils.equals(exclude, model)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Swaps width and height when camLandscape is set, then returns an exact match if there is
     * one. Otherwise it returns the size with the smallest aspect-ratio difference, keeping the
     * first on ties. For 720x1280 with camLandscape, the target becomes 1280x720 (ratio 1.778).
     * Between 1280x960 (difference 0.444) and 1920x1080 (difference 0), it picks 1920x1080. An
     * empty list returns null.
     */
    public static Camera.Size findClosestSize(boolean camLandscape, int width, int height, List<Camera.Size> sizes){
        if(camLandscape){
            int temp = height;
            height = width;
            width = temp;
        }
        for (Camera.Size size : sizes){
            if(size.width == width && size.height == height){
                return size;
            }
        }

        float ratio = (float)width/height;
        float deltaRatio = Float.MAX_VALUE;
        Camera.Size target = null;

        for (Camera.Size size : sizes){
            float r = Math.abs(ratio - ((float)size.width) / size.height);
            if(r < deltaRatio){
                deltaRatio = r;
                target = size;
            }
        }

        return target;
    }

    /**
     * "0" to "4" map to their own values, and a string containing "x", such as "1280x720", maps to
     * ERROR_DEFAULT_INDEX. Anything else, including null, maps to 3.
     */
    public static int parseQuality(String query) {
        if(TextUtils.equals(query, "0")) {
            return 0;
        } else if(TextUtils.equals(query, "1")) {
            return 1;
        } else if(TextUtils.equals(query, "2")) {
            return 2;
        } else if(TextUtils.equals(query, "3")) {
            return 3;
        } else if(TextUtils.equals(query, "4")) {
            return 4;
        } else if(query != null && query.contains("x")) {
            return ERROR_DEFAULT_INDEX;
        } else {
            return 3;
        }
    }

    @Override
    public String toString() {
        // The first "w=" shows previewWidth and the second shows pictureWidth.
        return "type=" + cameraType + " kbps=" + bitrateKbps + " w=" + previewWidth + " w=" + pictureWidth + " ";
    }
}
