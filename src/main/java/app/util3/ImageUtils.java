/*
 * Static graphics helpers: one copies a float array into a direct, native-order FloatBuffer, and
 * one writes a Bitmap to a PNG file.
 */
package app.util3;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ImageUtils {
    public static FloatBuffer toFloatBuffer(float[] array){
        // Uses four bytes per float, so 3 values take 12 bytes. The direct buffer in native order
        // lets native graphics code read it as is.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(array.length * 4);

        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(array);
        // Rewinds after the bulk put, which moved the position to the end.
        floatBuffer.position(0);

        return floatBuffer;
    }

    public static void saveBitmapAsPng(String screenShotPath, Bitmap bitmap){
        File file=new File(screenShotPath);
        if(file.exists()){
            file.delete();
        }
        FileOutputStream out =null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect. Failures are only printed.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
