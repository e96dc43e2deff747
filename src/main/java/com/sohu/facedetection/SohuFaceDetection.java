/*
 * Static native entry points into a shared library that is loaded by the static initializer. That
 * initializer runs the first time the class is used, so a missing library fails with
 * UnsatisfiedLinkError before any method here can be called. The public int fields are plain
 * mutable statics that callers pass as mode and texture-type arguments.
 */
package com.sohu.facedetection;

public class SohuFaceDetection {

    static {
        // System.loadLibrary maps the bare name to the platform's shared-library file,
        // lib<name>.so on Android.
        System.loadLibrary("sohu_face_detection");
    }

    static public int MODE_NONE = 0;
    static public int MODE_BASIC = 1;
    static public int MODE_EXTENDED = 7;
    static public int MODE_FULL = 8;
    static public int MODE_LARGE = 9;
    static public int MODE_MAX = 10;
    static public int MODE_SMALL = 2;
    static public int MODE_MEDIUM = 3;
    static public int MODE_TINY = 4;
    static public int MODE_MINI = 5;
    // texture types for setTextureType: external OES texture, plain 2D texture
    static public int TEXTURE_OES = 1;
    static public int TEXTURE_2D = 0;
    
    
    public static native int initSohuFaceDetection(String model_root);

    public static native void uninitSohuFaceDetection();

    public static native String getVersion();

    public static native int setGesture(int mode);

    public static native int isTracking();

    public static native int setTextureType(int type);

    public static native void setMirror(int mode);

    public static native int setDegreesType(int type);

    public static native void removeFilter();

    public static native int setFilter(int type, String path);

    public static native int setBeautyParam(int type, String input, float value);
    
    public static native int loadResource(String folder, String name, String buf);

    public static native int freeResource(int type);

    /**
     * Arrays and dimensions go straight to native code; nothing on the Java side checks array
     * lengths against the width and height.
     */
    public static native int renderPicture(int[] data, byte[] texture, int tex_width, int tex_height, int rotation, int texture_type);

    public static native int renderToNV21(int[] data, byte[] nv21, int yuv_width, int yuv_height, int texture_type, int isLandscape);
    
    public static native void setLog(int type);

    public static native int renderToBuffer(int[] data, byte[] yuv, int yuv_width, int yuv_height, int texture_type, int isLandscape, int cameraInfo);
}
