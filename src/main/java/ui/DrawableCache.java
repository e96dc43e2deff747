/*
 * Caches drawables per category in SparseArrays of SoftReference keyed by an int such as a level
 * or message type, behind one lazily created shared instance. Each getter builds a resource name
 * from its int, and getCachedDrawable loads it through loadDrawable and getResourceId on a miss.
 * Memory pressure can clear entries, which are then reloaded on the next request. Levels above 44
 * come from ChatBackgroundCache bitmaps instead. Lookups that find nothing are not cached and
 * repeat on every call.
 */
package ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import app.chat2.ChatBackgroundCache;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;

import java.lang.ref.SoftReference;

public class DrawableCache {

    public static DrawableCache instance = null;
    
    /**
     * Separate arrays keep equal keys apart, e.g. level 3 and contribution 3 both use key 3.
     */
    public SparseArray<SoftReference<Drawable>> levelDrawables;
    
    public SparseArray<SoftReference<Drawable>> hostLevelDrawables;
    
    public SparseArray<SoftReference<Drawable>> contributionDrawables;
    
    public SparseArray<SoftReference<Drawable>> badgeDrawables;
    
    public SparseArray<SoftReference<Drawable>> marqueeDrawables;

    public SparseArray<SoftReference<Drawable>> numberDrawables;

    public SparseArray<SoftReference<Drawable>> marqueeFrameDrawables;
    
    public Context context;
    
    /**
     * Looks up id as a drawable in the context's own package; an unknown name or any exception
     * returns null rather than throwing.
     */
    public static Drawable loadDrawable(String id, Context context){
        try {
            if(context == null){
                context = BaseApplication.getAppContext();
            }
            int rid = getResourceId("@drawable/" + id, context);
            // getIdentifier gives 0 for an unknown name and getResourceId gives -1 for a string
            // without a leading @, so only positive ids are loaded.
            if(rid > 0){
                return context.getResources().getDrawable(rid);
            }
        } catch (Exception e) {
        }
        return null;
    }
    
    public DrawableCache() {
        this.context = BaseApplication.getAppContext();
        this.levelDrawables             = new SparseArray<SoftReference<Drawable>>();
        this.hostLevelDrawables         = new SparseArray<SoftReference<Drawable>>();
        this.contributionDrawables      = new SparseArray<SoftReference<Drawable>>();
        this.badgeDrawables             = new SparseArray<SoftReference<Drawable>>();
        this.marqueeDrawables           = new SparseArray<SoftReference<Drawable>>();
        this.numberDrawables            = new SparseArray<SoftReference<Drawable>>();
        this.marqueeFrameDrawables      = new SparseArray<SoftReference<Drawable>>();
    }

    /** Makes the shared cache load its drawables through context (the app's until then). */
    public synchronized static void init(Context context) {
        getInstance().context = context.getApplicationContext();
    }

    public synchronized static DrawableCache getInstance() {
        if (null == instance) {
            instance = new DrawableCache();
        }
        return instance;
    }
    
    public static int getResourceId(String uri, Context context){
        if (uri == null) {
            return 0;
        }
        if (context == null) {
            context = BaseApplication.getAppContext();
        }
        int id = -1; // error result
        if (uri.charAt(0) == '@') {
            int start = 0;
            int uriLength = uri.length();
            int packageIdx = uri.indexOf(":");
            String packageName = context.getPackageName();
            if (packageIdx != -1) {
                packageName = uri.substring(1, packageIdx);
                start = packageIdx;
            }

            int separator = uri.indexOf("/");
            // start points at the @ or the colon, so +1 skips it either way.
            String type = uri.substring(start + 1, separator);
            String name = uri.substring(separator + 1, uriLength);
            id = context.getResources().getIdentifier(name, type, packageName);
        }
        return id;
    }
    
    
    /**
     * Returns the entry for key while its reference is live, otherwise loads resName; a failed
     * load returns null and stores nothing.
     */
    public final Drawable getCachedDrawable(String resName, int key, SparseArray<SoftReference<Drawable>> drawables) {
        Drawable drawable;
        SoftReference<Drawable> softReference = drawables.get(key);
		if (softReference != null && softReference.get() != null) {
			drawable = softReference.get();
		} else {
			drawable = DrawableCache.loadDrawable(resName, context);
			if (drawable != null) {
				drawables.put(key, new SoftReference<Drawable>(drawable));
			}
		}
		return drawable;
    }

	public Drawable getHostLevelIcon(int level) {
		return this.getCachedDrawable("ic_host_level_" + level, level, hostLevelDrawables);
	}
	
	public Drawable getContributionIcon(int level) {
    	return this.getCachedDrawable("ic_contribution_" + level, level, contributionDrawables);
	}
	
	public Drawable getMarqueeIcon(int msgType) {
		return this.getCachedDrawable("ic_marquee_" + msgType, msgType, marqueeDrawables);
	}
	
	/** Countdown digit of the burst-light and bomb games; null for a digit that has no image (0). */
	public Drawable getNumberDrawable(int number) {
		return this.getCachedDrawable("qfsdk_light_ic_time_count" + number, number, numberDrawables);
	}

	/** Frame 1 or 2 of the burst-light marquee, shown in turn. */
	public Drawable getMarqueeFrame(int frame) {
		return this.getCachedDrawable("qfsdk_light_progress" + frame, frame, marqueeFrameDrawables);
	}

	public Drawable getLevelIcon(int level) {
        String resName = "level_" + level;
        Drawable drawable;
        SoftReference<Drawable> softReference = levelDrawables.get(level);
        if (softReference != null && softReference.get() != null) {
            drawable = softReference.get();
        } else {
            // 44级以上的图标从位图缓存获取
            if (level <= 44) {
                // Levels up to 44 are bundled drawables named level_N.
                drawable = DrawableCache.loadDrawable(resName, context);
            } else {
                // A null bitmap yields null, which is not stored, so the next call asks the bitmap
                // cache again.
                Bitmap bm = ChatBackgroundCache.obtain().getLevelBitmap(level);
                if (bm != null) {
                    drawable = new BitmapDrawable(context.getResources(), bm);
                } else {
                    drawable = null;
                }
            }
            if (drawable != null) {
                levelDrawables.put(level, new SoftReference<Drawable>(drawable));
            }
        }
        
        return drawable;
    }

    /**
     * Maps places 0, 1 and 2 to their mipmap ids; any other order returns 0, which is not a valid
     * resource id.
     */
    public int getRankTopIcon(int order) {
        switch (order) {
            case 0:
                return R.mipmap.rank_top_ic_guan;
            case 1:
                return R.mipmap.rank_top_ic_ya;
            case 2:
                return R.mipmap.rank_top_ic_ji;
            default:
                return 0;
        }
    }

}
