/*
 * Process-wide holder of a Context, used to read files from the app's assets either as a Bitmap or
 * as text. The context must be set through setContext before loading. readAssetText returns null
 * while it is unset.
 */
package app.util3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.util2.IoUtil;

public class AssetLoader {

    public static AssetLoader instance=null;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized AssetLoader getInstance() {
        if (instance==null){
            instance=new AssetLoader();
        }
        return instance;
    }

    public Context context=null;

    public Bitmap loadBitmapFromAssets(String url){
        InputStream is=null;
        try {
            is = context.getAssets().open(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If open failed, is is still null here and is still passed to the decoder and closed.
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        IoUtil.closeQuietly(is);
        return bitmap;
    }

    public String readAssetText(String path) {
        if (context != null) {
            StringBuilder sb = new StringBuilder();
            String line;
            BufferedReader br = null;
            try {
                InputStreamReader reader = new InputStreamReader(context.getResources().getAssets().open(path));
                br = new BufferedReader(reader);

                // Lines are appended without separators, so "a\nb" is read as "ab". Any exception
                // makes the method return null.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                return sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                IoUtil.closeQuietly(br);
            }
        }
        return null;
    }




    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
