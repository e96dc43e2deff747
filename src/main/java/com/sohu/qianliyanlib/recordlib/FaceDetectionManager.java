package com.sohu.qianliyanlib.recordlib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.faceunity.wrapper.faceunity;
import com.sohu.qf.fuconfig.authpack;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The recorder's face engine: beauty (smoothing, whitening, slim face, big eyes), colour filter
 * and the sticker effect, rendered by the FaceUnity engine onto each camera frame. Settings may
 * change on any thread; the engine items are created, changed and destroyed on the GL thread in
 * render(), as the engine needs its GL context.
 */
public class FaceDetectionManager {
    private static final String TAG = "FaceDetectionManager";
    private static final String MAIN_BUNDLE = "Faceunity/v3.mp3";
    private static final String BEAUTY_BUNDLE = "Faceunity/face_beautification.mp3";
    /** Input is the camera's external (OES) texture. */
    private static final int FLAG_EXTERNAL_OES = 1;
    /** The frame is not mirrored (back camera). */
    private static final int FLAG_NOT_MIRRORED = 32;

    public enum BeautyType {
        SMOOTH("blur_level"), WHITE("color_level"), SLIM_FACE("cheek_thinning"), BIG_EYE("eye_enlarging");

        final String param;

        BeautyType(String param) {
            this.param = param;
        }
    }

    private final Context context;
    private byte[] mainData;
    private byte[] beautyData;
    private volatile boolean loaded;
    private volatile boolean released;
    private boolean setUp;

    /** Item handles: 0 effect (sticker), 1 beauty and filter. 0 means none. */
    private final int[] items = new int[2];
    private volatile String effectPath;
    private String loadedEffectPath;
    private volatile String filterName;
    private final float[] beautyValues = new float[BeautyType.values().length];
    private volatile boolean beautyChanged = true;

    private FaceDetectionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FaceDetectionManager newInstance(Context context) {
        return new FaceDetectionManager(context);
    }

    /** Reads the engine's main data; the engine is set up with it on the first frame. */
    public void loadMainLibrary() {
        if (mainData == null) {
            mainData = readAsset(MAIN_BUNDLE);
        }
        loaded = true;
    }

    /** Reads the beauty item's data; the item is made on the first frame. */
    public void loadBeautyLibrary() {
        if (beautyData == null) {
            beautyData = readAsset(BEAUTY_BUNDLE);
        }
        beautyChanged = true;
    }

    /** Ready to render once loadMainLibrary ran, until release. */
    public boolean isReady() {
        return loaded && !released;
    }

    /** The sticker bundle to show (a file); null or empty takes it off. */
    public void setEffect(String path) {
        effectPath = TextUtils.isEmpty(path) ? null : path;
    }

    public void setFilter(String name) {
        filterName = name;
        beautyChanged = true;
    }

    public void setBeautyParameter(BeautyType type, float value) {
        beautyValues[type.ordinal()] = value;
        beautyChanged = true;
    }

    /**
     * Renders one camera frame (GL thread): the NV21 bytes and the OES texture of the same frame
     * go to the engine, which returns the texture to draw. type is 1 for the front camera.
     */
    public synchronized int render(int type, byte[] nv21, int textureId, float[] transformMatrix, int width, int height, int frameId) {
        if (!isReady()) {
            return textureId;
        }
        syncItems();
        int flags = FLAG_EXTERNAL_OES | (type == 1 ? 0 : FLAG_NOT_MIRRORED);
        return faceunity.fuDualInputToTexture(nv21, textureId, flags, width, height, frameId, items);
    }

    private void syncItems() {
        if (!setUp && mainData != null) {
            faceunity.fuSetup(mainData, null, authpack.A());
            setUp = true;
        }
        if (items[1] == 0 && beautyData != null) {
            items[1] = faceunity.fuCreateItemFromPackage(beautyData);
            beautyChanged = true;
        }
        if (beautyChanged && items[1] != 0) {
            beautyChanged = false;
            if (filterName != null) {
                faceunity.fuItemSetParam(items[1], "filter_name", filterName);
            }
            for (BeautyType t : BeautyType.values()) {
                faceunity.fuItemSetParam(items[1], t.param, beautyValues[t.ordinal()]);
            }
        }
        String wanted = effectPath;
        if (!TextUtils.equals(wanted, loadedEffectPath)) {
            if (items[0] != 0) {
                faceunity.fuDestroyItem(items[0]);
                items[0] = 0;
            }
            if (wanted != null) {
                byte[] data = readFile(wanted);
                if (data != null) {
                    items[0] = faceunity.fuCreateItemFromPackage(data);
                    faceunity.fuItemSetParam(items[0], "isAndroid", 1.0);
                }
            }
            loadedEffectPath = wanted;
        }
    }

    /** Stops rendering; the items go with the GL context (the engine is told it is lost). */
    public synchronized void release() {
        released = true;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != 0) {
                faceunity.fuDestroyItem(items[i]);
                items[i] = 0;
            }
        }
        loadedEffectPath = null;
        if (setUp) {
            faceunity.fuOnDeviceLost();
            setUp = false;
        }
    }

    private byte[] readAsset(String name) {
        try (InputStream is = context.getAssets().open(name)) {
            return readAll(is);
        } catch (IOException e) {
            Log.e(TAG, "no engine data " + name + ": " + e);
            return null;
        }
    }

    private static byte[] readFile(String path) {
        try (InputStream is = new FileInputStream(path)) {
            return readAll(is);
        } catch (IOException e) {
            Log.e(TAG, "cannot read effect " + path + ": " + e);
            return null;
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = is.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
