/*
 * Caches gift bitmaps by integer key behind soft references, so the garbage collector can drop
 * them under memory pressure and they reload on the next request. Key -100 comes from
 * SunGiftManager, falling back to the ic_show_sun drawable. Key -1 is the ic_gift_default
 * drawable. Every other key is read from the gift image directory. recycleAll frees loaded bitmaps
 * and empties the cache.
 */
package app.chat;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.utils.BitmapUtils;
import com.sohu.qianfan.utils.StoragePaths;
import com.sohu.qianfan.utils.SunGiftManager;

import java.lang.ref.SoftReference;

public class GiftImageCache {
    private SparseArray<SoftReference<Bitmap>> bitmaps = new SparseArray<SoftReference<Bitmap>>();
    public static final GiftImageCache INSTANCE = new GiftImageCache();

    private GiftImageCache() {

    }

    public Bitmap getBitmap2(int key, boolean useDefaultRef) {
        SoftReference ref = bitmaps.get(key);

        if (ref != null) {
            Bitmap bt = (Bitmap) ref.get();

            // A cached bitmap is reused only while still referenced and not recycled; otherwise
            // the key falls through and is reloaded.
            if (bt != null && !bt.isRecycled()) {
                return bt;
            }
        }

        if (key == -100) {
            Bitmap bt = SunGiftManager.getSunBitmap();
            if (null == bt) {
                bt = ((BitmapDrawable) QianFanContext.getInstance().getResources().getDrawable(R.drawable.ic_show_sun)).getBitmap();
            }
            ref = new SoftReference(bt);
            bitmaps.put(key, ref);
            return bt;
        } else if (key == -1) {
            Bitmap bt = ((BitmapDrawable) QianFanContext.getInstance().getResources().getDrawable(R.drawable.ic_gift_default)).getBitmap();
            ref = new SoftReference(bt);
            bitmaps.put(key, ref);
            return bt;
        } else {
            // Example: key 12 loads getGiftImgPath() + "12.png". If that fails and useDefaultRef
            // is true, the -1 default is returned, but nothing is cached under 12, so the file is
            // tried again next time.
            Bitmap bt = BitmapUtils.loadBitmap(StoragePaths.getGiftImgPath() + "" + key + ".png");

            if (bt != null) {
                ref = new SoftReference<Bitmap>(bt);
                bitmaps.put(key, ref);
            } else if (useDefaultRef) {
                // Passing false and key -1, which never reaches this branch, limits the recursion
                // to one level.
                bt = getBitmap2(-1, false);
            } else {
                bt = null;
            }
            return bt;
        }
    }

    /**
     * Replaces any entry for the key; recycleAll may later recycle the stored bitmap.
     */
    public void putBitmap(int key, Bitmap bt) {
        bitmaps.put(key, new SoftReference<Bitmap>(bt));
    }

    /**
     * Every live bitmap is recycled except the bundled and sun images, so gift bitmaps
     * handed out earlier become unusable.
     */
    public void recycleAll() {
        for (int i = 0; i < bitmaps.size(); i++) {
            int key = bitmaps.keyAt(i);

            SoftReference<Bitmap> ref = bitmaps.get(key);

            if (ref != null && key != -100 && key != -1) {
                Bitmap bitmap = ref.get();

                if (bitmap != null && bitmap.isRecycled() == false) {
                    bitmap.recycle();
                }
            }
        }

        // Clearing also drops the -100 and -1 entries, which are reloaded from their sources on
        // next use.
        bitmaps.clear();
    }
}
