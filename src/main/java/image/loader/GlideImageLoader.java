/*
 * Displays images in ImageView instances through Glide, using per-call app.image.ImageOptions or,
 * when none are given, the shared defaultOptions that the fluent setters below edit. display turns
 * the options into one Glide request: bitmap or drawable loading, placeholder and error images,
 * scaling, a cross-fade, cache flags and, when a transformation listener is set, callbacks that
 * hand that listener a bitmap of the result. In animate mode the result goes to a SimpleTarget
 * instead of the view, so only the listener can put the loaded image on screen. Disk cache
 * clearing is moved off the main thread; memory clearing runs on the caller's thread.
 */
package image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.imageload.ImageLoadingListener;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;


/**
 * 图片加载库，通过glide实现。
 *
 */

public class GlideImageLoader extends AbstractImageLoader {

    @Override
    public void clearDiskCache(final Context context) {
        // The catch covers only work on the calling thread; an exception thrown inside the spawned
        // thread's run is not caught here.
        try {
            // Glide requires disk cache clearing off the main thread, so a main-thread caller gets
            // a new thread while any other thread clears inline.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context.getApplicationContext()).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context.getApplicationContext()).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void clearMemoryCache(Context context) {
        // Glide expects memory clearing on the main thread, so callers must make this call there.
        Glide.get(context.getApplicationContext()).clearMemory();
    }

    @Override
    public void display(final String url, final ImageView imageView, app.image.ImageOptions options) {

        // A null options argument falls back to the shared defaultOptions, so every setter call on
        // this loader changes what later calls without options use.
        if (options == null) {// 使用默认的参数配置
            options = defaultOptions;
        }
        //url 为空时
        if (TextUtils.isEmpty(url)) {
            // An empty or null url never starts a Glide request: a positive placeholder resource
            // wins, otherwise the placeholder drawable is set, which may be null and then clears
            // the view. onLoadingStarted is not called in this case.
            if (options.getPlaceholderResId() > 0) {
                imageView.setImageResource(options.getPlaceholderResId());
            } else {
                imageView.setImageDrawable(options.getPlaceholder());
            }
            return;
        }

        // The request is built from the view's own context, so Glide ties it to the lifecycle that
        // context belongs to.
        RequestManager requestManager = Glide.with(imageView.getContext());
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        RequestBuilder request;
        //加载图片
        if (options.isPreload()) {
            // Preload requests are built with asBitmap, so their result is a Bitmap; other
            // requests yield a Drawable such as a BitmapDrawable or a GifDrawable, which is why
            // the callbacks check all three types.
            request = requestManager.asBitmap().load(url);
        } else {
            request = requestManager.load(url);
        }
        //移除内存缓存
        requestOptions.skipMemoryCache(!options.isUseMemoryCache());

        // With animate set, placeholders go straight onto the view and no placeholder or error
        // image is given to Glide; failures are then drawn by the target's own onLoadFailed.
        boolean animate = options.isAnimate();
        //占位图
        if (options.getPlaceholderResId() > 0) {
            if (animate) {
                imageView.setImageResource(options.getPlaceholderResId());
            } else {
                requestOptions.placeholder(options.getPlaceholderResId());
            }
        } else if (options.getPlaceholder() != null) {
            if (animate) {
                imageView.setImageDrawable(options.getPlaceholder());
            } else {
                requestOptions.placeholder(options.getPlaceholder());
            }
        }

        //错误图
        if (options.getErrorResId() > 0) {
            // When no error resource is set, the placeholder drawable doubles as the error image;
            // either is handed to Glide only when animate is off.
            if (!animate) {
                requestOptions.error(options.getErrorResId());
            }
        } else if (options.getPlaceholderDrawable() != null) {
            if (!animate) {
                requestOptions.error(options.getPlaceholderDrawable());
            }
        }

        // The width value acts as a scale-mode switch: 0 gives fitCenter, 1 gives centerCrop, and
        // any other value leaves Glide's default scaling.
        int width = options.getWidth();
        switch (width) {
            case 0:
                requestOptions.fitCenter();
                break;
            case 1:
                requestOptions.centerCrop();
                break;
            default:
                break;
        }
        // 值为11时设置250毫秒的过渡动画
        int height = options.getHeight();
        switch (height) {
            case 11:
                // The transition must match the request type: a preload request built with
                // asBitmap takes a bitmap cross-fade, any other a drawable cross-fade. Any height
                // other than 11 adds no transition.
                if (options.isPreload()) {
                    request.transition(BitmapTransitionOptions.withCrossFade(250));
                } else {
                    request.transition(new DrawableTransitionOptions().crossFade(250));
                }
                break;
        }

        // Only false changes anything; true keeps Glide's default disk cache strategy.
        if (!options.isUseDiskCache()) {//移除本地缓存
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        // options is reassigned above, so the anonymous callbacks below cannot capture it; this
        // final copy holds the resolved options, defaults included.
        final app.image.ImageOptions callbackOptions = options;
        //加载
        if (animate) {
            // requestOptions is applied here too; in this branch it carries no placeholder or error image.
            request.apply(requestOptions).into(new SimpleTarget<Object>() {
                @Override
                public void onResourceReady(Object o, Transition transition) {
                    // Without a transformation listener nothing happens here, so the loaded image
                    // never reaches the view and the view keeps whatever placeholder was set.
                    if (callbackOptions.getTransformation() != null) {
                        Bitmap bm = null;
                        // The result may be a GifDrawable, a BitmapDrawable or, for a preload, a Bitmap.
                        // Any other type leaves bm null and is treated as a failure.
                        if (o instanceof GifDrawable) {
                            bm = ((GifDrawable) o).getFirstFrame();
                        } else if (o instanceof BitmapDrawable) {
                            bm = ((BitmapDrawable) o).getBitmap();
                        } else if (o instanceof Bitmap) {
                            bm = (Bitmap) o;
                        }
                        if (bm == null) {
                            // A result that yields no bitmap is routed through this target's own
                            // failure path, so the view and the listener see it as a failed load.
                            onLoadFailed(null);
                        } else {
                            callbackOptions.getTransformation().onLoadingComplete(url, imageView, bm);
                        }
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // Both checks can apply; when an error resource and a placeholder drawable are
                    // both set, the drawable is set last and stays on the view. The listener gets
                    // a null throwable on this path.
                    if (callbackOptions.getErrorResId() > 0) {
                        imageView.setImageResource(callbackOptions.getErrorResId());
                    }
                    if (callbackOptions.getPlaceholderDrawable() != null) {
                        imageView.setImageDrawable(callbackOptions.getPlaceholderDrawable());
                    }
                    if (callbackOptions.getTransformation() != null) {
                        callbackOptions.getTransformation().onLoadingFailed(url, imageView, null);
                    }
                }
            });
        } else {
            // The listener is attached only when a transformation exists, so plain loads carry no
            // callback cost.
            if (options.getTransformation() != null) {
                request.listener(new RequestListener<Object>() {
                    @Override
                    public boolean onResourceReady(Object o, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        if (callbackOptions.getTransformation() != null) {
                            Bitmap bm = null;
                            if (o instanceof GifDrawable) {
                                bm = ((GifDrawable) o).getFirstFrame();
                            } else if (o instanceof BitmapDrawable) {
                                bm = ((BitmapDrawable) o).getBitmap();
                            } else if (o instanceof Bitmap) {
                                bm = (Bitmap) o;
                            }
                            if (bm == null) {
                                GlideException exception = new GlideException("bitmap is null");
                                onLoadFailed(exception, model, target, false);
                            } else {
                                // model is the url given to load, so the cast to String holds for
                                // requests built by this method.
                                callbackOptions.getTransformation().onLoadingComplete((String) model, imageView, bm);
                            }
                        }
                        // Returning false leaves Glide to deliver the resource to the ImageView as
                        // usual; the listener only observes.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        if (callbackOptions.getErrorResId() > 0) {
                            imageView.setImageResource(callbackOptions.getErrorResId());
                        }
                        if (callbackOptions.getPlaceholderDrawable() != null) {
                            imageView.setImageDrawable(callbackOptions.getPlaceholderDrawable());
                        }
                        if (callbackOptions.getTransformation() != null) {
                            callbackOptions.getTransformation().onLoadingFailed((String) model, imageView, e);
                        }
                        // Returning false lets Glide also apply the error image it was given to
                        // the view.
                        return false;
                    }
                });
            }
            // The url is stored as a Glide option only in the non-animate path; see URL_TAG for
            // how such an option is keyed.
            requestOptions.set(URL_TAG, url);
            request.apply(requestOptions).into(imageView);
        }

        // This runs after into() has started the request, so a result Glide can serve at once may
        // reach the listener before this start notice does.
        if (options.getTransformation() != null) {
            options.getTransformation().onLoadingStarted(url, imageView);
        }
    }

    /**
     * Option.memory makes an option that does not enter disk cache keys; its key is this class
     * name plus ".url".
     */
    public static final Option<String> URL_TAG = Option.memory(GlideImageLoader.class.getName() + ".url");

    @Override
    public void displayWithDefaults(String imgId, ImageView imageView) {
        // Passing null makes display use defaultOptions.
        display(imgId, imageView, null);
    }

    @Override
    public AbstractImageLoader setLoadingDrawable(Drawable loadingDrawable) {
        defaultOptions.setLoadingDrawable(loadingDrawable);
        return this;
    }

    @Override
    public AbstractImageLoader setLoadingResource(int loadingResource) {
        defaultOptions.setLoadingResource(loadingResource);
        return this;
    }

    @Override
    public AbstractImageLoader setErrorDrawable(Drawable errorDrawable) {
        defaultOptions.setErrorDrawable(errorDrawable);
        return this;
    }

    @Override
    public AbstractImageLoader setErrorResource(int errorResource) {
        defaultOptions.setErrorResource(errorResource);
        return this;
    }

    @Override
    public AbstractImageLoader setEmptyResource(int empty_resource) {
        // The empty resource is stored only in the defaults; display itself does not read it.
        defaultOptions.setEmptyResource(empty_resource);
        return this;
    }

    @Override
    public AbstractImageLoader setCenterCrop(boolean centerCrop) {
        defaultOptions.setCenterCrop(centerCrop);
        return this;
    }

    @Override
    public AbstractImageLoader setCacheOnDisk(boolean cacheOnDisk) {
        defaultOptions.setCacheOnDisk(cacheOnDisk);
        return this;
    }

    @Override
    public AbstractImageLoader setCacheInMemory(boolean cacheInMemory) {
        defaultOptions.setCacheInMemory(cacheInMemory);
        return this;
    }

    @Override
    public AbstractImageLoader setRadius(int radius) {
        defaultOptions.setRadius(radius);
        return this;
    }

    @Override
    public AbstractImageLoader setFadeIn(boolean fadeIn) {
        defaultOptions.setFadeIn(fadeIn);
        return this;
    }

    @Override
    public AbstractImageLoader reset() {
        // Resets the shared defaults in place, which affects every later display call made without
        // options.
        defaultOptions.reset();
        return this;
    }

    @Override
    public AbstractImageLoader setTransformation(ImageLoadingListener listener) {
        // The listener set here receives start, completion and failure callbacks for every later
        // display call made without options.
        defaultOptions.setTransformation(listener);
        return this;
    }

}
