// Stand-in for the FaceUnity beauty engine, which no registry serves: it loads no item and applies no effect, so frames pass through unchanged.
package com.faceunity.wrapper;

public class faceunity {

    public static String fuGetVersion() {
        return "stand-in";
    }

    public static void fuSetup(byte[] data, byte[] ardata, byte[] authdata) {
    }

    /** Handle 0: no item is created. */
    public static int fuCreateItemFromPackage(byte[] data) {
        return 0;
    }

    public static void fuDestroyItem(int item) {
    }

    public static void fuItemSetParam(int item, String name, double value) {
    }

    public static void fuItemSetParam(int item, String name, String value) {
    }

    /** Renders nothing: the input texture is handed back as the output. */
    public static int fuDualInputToTexture(byte[] img, int tex, int flags, int w, int h, int frameId, int[] items) {
        return tex;
    }

    /** Leaves the frame as it is; 0 names no output texture. */
    public static int fuRenderToI420Image(byte[] img, int w, int h, int frameId, int[] items, int flags) {
        return 0;
    }

    public static void fuOnDeviceLost() {
    }
}
