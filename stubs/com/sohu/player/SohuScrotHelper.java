// Stand-in for the player SDK's snapshot helper (no registry serves the SDK): it turns an I420 frame into an image file (PNG for a .png path, else JPEG).
package com.sohu.player;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * ScrotEvent.scrot checks that the buffer holds a whole I420 frame, turns each pixel into ARGB
 * with integer BT.601 video-range coefficients, writes the bitmap at quality 90, and then tells
 * the listener whether the write succeeded or failed.
 */
public class SohuScrotHelper {

    public static class ScrotEvent {
        private final String path;
        private final SohuScrotListener listener;

        public ScrotEvent(String path, SohuScrotListener listener) {
            this.path = path;
            this.listener = listener;
        }

        /** Writes the I420 frame (Y plane, then U and V at half size) to the path. */
        public void scrot(ByteBuffer frame, int width, int height) {
            int ySize = width * height;
            int cw = (width + 1) / 2;
            int cSize = cw * ((height + 1) / 2);
            if (width <= 0 || height <= 0 || frame.capacity() < ySize + 2 * cSize) {
                listener.ScrotFailed();
                return;
            }
            int[] argb = new int[ySize];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int c = (y / 2) * cw + x / 2;
                    int lum = (frame.get(y * width + x) & 0xff) - 16;
                    int u = (frame.get(ySize + c) & 0xff) - 128;
                    int v = (frame.get(ySize + cSize + c) & 0xff) - 128;
                    int r = clamp((298 * lum + 409 * v + 128) >> 8);
                    int g = clamp((298 * lum - 100 * u - 208 * v + 128) >> 8);
                    int b = clamp((298 * lum + 516 * u + 128) >> 8);
                    argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
            Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            boolean written;
            try (OutputStream out = new FileOutputStream(path)) {
                written = bitmap.compress(format, 90, out);
            } catch (IOException e) {
                written = false;
            } finally {
                bitmap.recycle();
            }
            if (written) {
                listener.ScrotSuccessed(path);
            } else {
                listener.ScrotFailed();
            }
        }

        private static int clamp(int c) {
            return c < 0 ? 0 : Math.min(c, 255);
        }
    }
}
