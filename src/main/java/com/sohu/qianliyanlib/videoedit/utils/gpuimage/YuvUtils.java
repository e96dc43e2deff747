/*
 * Converts YUV 4:2:0 frame bytes into packed ARGB ints. Whole planar or semi-planar frames are
 * converted in native code, and a cropped region of interleaved-chroma data is converted in Java.
 * It also tells planar from semi-planar MediaCodec color formats.
 */
package com.sohu.qianliyanlib.videoedit.utils.gpuimage;

import android.media.MediaCodecInfo;
import android.util.Log;

public class YuvUtils {

  private static final String TAG = "YuvUtils";

  static {
    // The native library is loaded when the class is first initialised, before either native
    // method can be called.
    System.loadLibrary("yuv_library");
  }

  // yuv 420 planar ->ARGB8888 image data;
  public static native void YUV420PtoARGB(byte[] input, int width, int height, int strideWidth, int sliceHeight, int[] output);

  // yuv 420 semi planar ->ARGB8888 image data;
  public static native void YUV420SemiPtoARGB(byte[] input, int width, int height, int strideWidth, int sliceHeight, int[] output);

  public static boolean yuv2arbg(byte[] yuv, int[] rgb, int width, int height, int left, int top, int right, int bottom,
      int colorFormat, int mOrientation) {
    if (yuv == null || rgb == null) {
      return false;
    }
    // rgb must hold exactly width x height pixels and the inclusive crop rectangle must have that
    // same size, or nothing is converted.
    if (rgb.length != width * height) {
      return false;
    }

    Log.i(TAG, "yuv2arbg: yuv.lenght:" + yuv.length);
    int imageWidth = right + 1 - left;
    int imageHeight = bottom + 1 - top;
    if (width != imageWidth || height != imageHeight) {
      return false;
    }
    int yPlaneSize = imageWidth * imageHeight;
    int index = 0;

    byte chromaV = 0;
    byte chromaU = 0;

    for (int row = 0; row < imageHeight; row++) {
      // Each chroma row serves two luma rows.
      int yColumn = (row + top) >> 1;

      for (int column = 0; column < imageWidth; column++) {
        int y = yuv[(row + top) * width + left + column] & 0xff;

        // one chroma pair is shared by two neighbouring pixels
        if ((column & 0x1) != 1) {
          // Chroma follows the Y plane as interleaved pairs, V first and then U, with one pair for
          // every two columns.
          int uvIndex = yColumn * width + yPlaneSize + (column >> 1) * 2;
          chromaV = (byte) ((yuv[uvIndex] & 0xff) - 128);
          chromaU = (byte) ((yuv[uvIndex + 1] & 0xff) - 128);
        }
        // Fixed-point math: y1192 is about 1.164 times y (1 + 1/8 + 1/32 + 1/128). Example: y =
        // 128 with neutral chroma gives 149 for r, g and b.
        int y1192 = (y >> 3) + y + (y >> 5) + (y >> 7);
        int r = y1192 + chromaV + (chromaV >> 1) + (chromaV >> 4) + (chromaV >> 5);
        int g = y1192 - chromaV + (chromaV >> 3) + (chromaV >> 4) - (chromaU >> 1) + (chromaU >> 3);
        int b = (chromaU << 1) + y1192 + (chromaU >> 6);
        r = ((r < 0) ? 0 : (r > 255) ? 255 : r);
        g = ((g < 0) ? 0 : (g > 255) ? 255 : g);
        b = ((b < 0) ? 0 : (b > 255) ? 255 : b);

        rgb[index++] = 0xff000000 | (r << 16) | (g << 8) | b;
      }
    }

    // True when every output pixel was written.
    return index == width * height;
  }

  public static boolean isSemiPlanarYUV(int colorFormat) {
    boolean isSemi = true;
    // Only the two planar formats return false; any other value, known or not, counts as
    // semi-planar.
    switch (colorFormat) {
    case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
    case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
      isSemi = false;
      break;
    default:
      isSemi = true;
    }
    return isSemi;
  }

}
