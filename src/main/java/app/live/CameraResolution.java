/*
 * Chooses and remembers the camera capture resolution, the push size and the video bitrate for
 * live publishing. load first reads a previously saved choice from LivePrefs. Only when none
 * exists does it open the camera, keep the sizes it supports for both preview and pictures, and
 * walk a fixed list of type codes against the capture-size table. For the chosen type it takes the
 * push size from the parallel push-size table and the bitrate from getBitrateForType. One integer
 * type code keys both tables, the bitrate switch and getResolutionString, so all four must be kept
 * in step.
 */
package app.live;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sohu.qianfan.utils.AppLogger;
import app.runtime.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class CameraResolution {
    private static String[] knownModels = new String[]{"Mi-4c", "MI 4LTE", "ATH-AL00", "8692-A00",
            "SM-G9008V", "SM-N9100", "SM-N9006", "HUAWEI P7-L07", "vivo Xplay3S", "vivoY927"};
    private static String[] unsupportedModels = new String[]{"HUAWEI NXT-AL10", "8681-M02", "SM-N9200"};
    /**
     * These mode constants select the branch taken in parseResolutionType and loadBitrate;
     * MODE_DEFAULT fixes that choice to the preset-values mode at compile time.
     */
    private static final int MODE_PRESET_VALUES = 1010;
    private static final int MODE_STRING_VALUES = 1012;
    private static final int MODE_DEFAULT = MODE_PRESET_VALUES;

    public static final int DEFAULT_FRAME_RATE = 15;
    public static final int MAX_FRAME_RATE = 24;

    /**
     * Resolution type code shared with the size maps. The defaults below (368x640 at 800 kbps)
     * belong to type 2 and stay in place when probing the camera fails.
     */
    public int type;
    public int pushWidth = 368;
    public int pushHeight = 640;
    public int bitrate = 800;

    public static CameraResolution load(Context context) {
        CameraResolution preview = new CameraResolution();

        // first check save config for preview size
        preview.type = LivePrefs.getPreviewSizeCode();
        // A code of -1 means no saved choice. Otherwise the stored push size is reused, and the
        // bitrate comes from the saved publish config, or from the type table when no config is
        // stored.
        if (preview.type != -1) {
            preview.pushWidth = LivePrefs.getPushWidth();
            preview.pushHeight = LivePrefs.getPushHeight();
            PublishConfig pc = LivePrefs.getPublishConfig();
            preview.bitrate = pc != null ? pc.videoBitrate : getBitrateForType(preview.type);
            AppLogger.e("xx", "get save sizes: type=" + preview.type + " push:" + preview.pushWidth + "" +
                    "*" + preview.pushHeight);
        } else {
            // Type 2 is set before probing, so a camera error or no matching size still leaves a
            // consistent 1280x720 / 368x640 / 800 setup, and nothing is saved in that case.
            preview.type = 2;

            SparseArray<Point> resAry = buildCaptureSizeMap();
            SparseArray<Point> rateAry = buildPushSizeMap();
            List<Integer> supportedTypes = getQualityTypes();
            try {
                List<Camera.Size> supportedSize = getCommonCameraSizes();
                for (Integer t : supportedTypes) {
                    Point p = resAry.get(t);
                    if (containsSize(supportedSize, p.x, p.y)) {
                        preview.type = t;
                        p = rateAry.get(t);
                        // Push points are stored as (long side, short side), so x and y are
                        // swapped to get a portrait size: type 2's point (640, 368) becomes
                        // pushWidth 368 and pushHeight 640.
                        preview.pushWidth = p.y;
                        preview.pushHeight = p.x;
                        preview.bitrate = getBitrateForType(t);

                        AppLogger.e("xx", "save sizes:" + resAry.get(preview.type).x + "x" + resAry.get(preview.type).y
                                + " push:" + preview.pushWidth + "x" + preview.pushHeight);
                        // save result
                        LivePrefs.savePushSize(resAry.get(preview.type).x + "x" + resAry.get(preview.type).y,
                                preview.pushWidth, preview.pushHeight);
                        // Candidates are tried in getQualityTypes order and the first supported
                        // one wins, e.g. a device offering both 1280x720 and 1920x1080 gets type
                        // 2.
                        break;
                    }
                }
            } catch (Exception e) {
                // keep the defaults
            }
        }
        return preview;
    }

    /**
     * Opens the default camera only long enough to read its parameters, and the finally block
     * releases it even if reading throws. Returns the picture sizes that also appear as preview
     * sizes, in picture-list order; Camera.Size equality compares width and height.
     */
    private static List<Camera.Size> getCommonCameraSizes() throws RuntimeException {
        AppLogger.e("xx", "current display size:" + DeviceInfo.getInstance().getScreenWidth() + "*" + DeviceInfo.getInstance().getScreenHeight());
        Camera cam = Camera.open();
        List<Camera.Size> previewSize;
        List<Camera.Size> pictureSize;
        try {
            Camera.Parameters pm = cam.getParameters();
            previewSize = pm.getSupportedPreviewSizes();
            pictureSize = pm.getSupportedPictureSizes();
        } finally {
            cam.release();
        }

        List<Camera.Size> common = new ArrayList<Camera.Size>();
        for (Camera.Size ps : pictureSize) {
            if (previewSize.contains(ps)) {
                common.add(ps);
                AppLogger.e("xx", Build.MODEL + " support picture size:" + ps.width + "*" + ps.height);
            }
        }

        return common;
    }

    /**
     * Height comes before width in the parameters, and they are swapped when isCommon is false. An
     * exact match is returned first. Otherwise the size with the nearest width/height ratio wins,
     * the earlier one on ties, and an empty list gives null. For example, at 1920 by 1080 (ratio
     * 1.78), 1280x720 differs by 0 and beats 1280x960, which differs by 0.44.
     */
    public static Camera.Size findClosestSize(boolean isCommon, int screen_height, int screen_width, List<Camera.Size> sizes) {
        if (!isCommon) {
            int tmp = screen_width;
            screen_width = screen_height;
            screen_height = tmp;
        }

        for (Camera.Size size : sizes)
            if (size.width == screen_width && size.height == screen_height)
                return size;

        float ratio = (float) screen_width / screen_height;
        float ratio_diff = Float.MAX_VALUE;
        Camera.Size result = null;
        for (Camera.Size size : sizes) {
            float diff = Math.abs(ratio - (float) size.width / size.height);
            if (diff < ratio_diff) {
                result = size;
                ratio_diff = diff;
            }
        }
        return result;
    }

    private static List<Integer> getQualityTypes() {
        List<Integer> types = new ArrayList<Integer>();
        // candidates in order, the first supported resolution is selected
        types.add(2);
        types.add(1);
        types.add(6);
        types.add(3);
        types.add(4);
        types.add(5);
        return types;
    }

    /**
     * Capture sizes per type, as (width, height), compared directly with camera sizes. Every code
     * in getQualityTypes needs an entry here and in buildPushSizeMap, because load uses the
     * looked-up Point directly.
     */
    private static SparseArray<Point> buildCaptureSizeMap() {
        SparseArray<Point> sizeMap = new SparseArray<Point>();
        sizeMap.put(2, new Point(1280, 720));
        sizeMap.put(6, new Point(1920, 1080));
        sizeMap.put(3, new Point(1280, 960));
        sizeMap.put(1, new Point(640, 480));
        sizeMap.put(4, new Point(720, 480));
        sizeMap.put(5, new Point(960, 640));
        return sizeMap;
    }

    public static SparseArray<Point> buildPushSizeMap() {
        SparseArray<Point> sizeMap = new SparseArray<Point>();
        sizeMap.put(2, new Point(640, 368));
        sizeMap.put(6, new Point(960, 544));
        sizeMap.put(3, new Point(640, 480));
        sizeMap.put(1, new Point(432, 320));
        sizeMap.put(4, new Point(480, 320));
        sizeMap.put(5, new Point(480, 320));
        return sizeMap;
    }

    /**
     * 800 kbps for types 2, 6 and 3; 430 for type 1; 540 for types 4 and 5 and for any other code.
     */
    private static int getBitrateForType(int t) {
        switch (t) {
            case 2:
                return 800;
            case 6:
                return 800;
            case 3:
                return 800;
            case 1:
                return 430;
            case 4:
                return 540;
            case 5:
                return 540;
            default:
                return 540;
        }
    }

    private static boolean containsSize(List<Camera.Size> sizes, int w, int h) {
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.width == w && size.height == h) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mirrors buildCaptureSizeMap as text; an unknown type, such as 0, reports 1280x720.
     */
    public String getResolutionString() {
        switch (type) {
            case 1:
                return "640x480";
            case 6:
                return "1920x1080";
            case 2:
                return "1280x720";
            case 3:
                return "1280x960";
            case 4:
                return "720x480";
            case 5:
                return "960x640";
            default:
                return "1280x720";
        }
    }

    /**
     * With MODE_DEFAULT in the preset mode, the first branch applies: "0" to "3" map to the same
     * number, and anything else, null included, gives 1. The string branch maps "WxH" text to type
     * codes and gives -1 otherwise.
     */
    public static int parseResolutionType(String resolution) {
        switch (MODE_DEFAULT) {
            case MODE_PRESET_VALUES:
                if (TextUtils.equals(resolution, "0"))
                    return 0;
                else if (TextUtils.equals(resolution, "1"))
                    return 1;
                else if (TextUtils.equals(resolution, "2"))
                    return 2;
                else if (TextUtils.equals(resolution, "3"))
                    return 3;
                return 1;
            case MODE_STRING_VALUES:
                if (TextUtils.equals(resolution, "1280x720"))
                    return 2;
                else if (TextUtils.equals(resolution, "1920x1080"))
                    return 6;
                else if (TextUtils.equals(resolution, "1280x960"))
                    return 3;
                else if (TextUtils.equals(resolution, "640x480"))
                    return 1;
                else if (TextUtils.equals(resolution, "720x480"))
                    return 4;
                else if (TextUtils.equals(resolution, "960x640"))
                    return 5;
                break;
        }
        return -1;
    }

    public static boolean isSupported() {
        return true;
    }

    /**
     * A model is refused only on an exact, case-sensitive match with unsupportedModels; null and
     * unlisted names are allowed.
     */
    public static boolean isModelAllowed(String model) {
        for (String m : unsupportedModels) {
            if (TextUtils.equals(m, model))
                return false;
        }
        return true;
    }

    /**
     * Gives 2 only when usbAbsent is true and the front-camera preference is set, and 1 in every
     * other case.
     */
    public int selectCameraType(boolean usbAbsent) {
        return usbAbsent && LivePrefs.isFrontCamera() ? 2 : 1;
    }

    @Override
    public String toString() {
        return "type=" + type + " kbps=" + bitrate + " w=" + pushWidth + " w=" + pushHeight + " ";
    }

    /**
     * In the preset mode the bitrate comes from the saved publish config, falling back to 800,
     * rather than from the bitrate field filled by load.
     */
    public int loadBitrate() {
        switch (MODE_DEFAULT) {
            case MODE_STRING_VALUES:
                return bitrate;
            case MODE_PRESET_VALUES:
            default:
                PublishConfig pc = LivePrefs.getPublishConfig();
                return pc != null ? pc.videoBitrate : 800; // default value
        }
    }
}
