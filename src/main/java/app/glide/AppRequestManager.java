/*
 * Makes every builder this request manager hands out a TypedRequestBuilder, so calls chained from
 * asBitmap, load and the other entry points keep the subclass type. The as method is the one
 * factory. Each as*, download and load override calls its superclass version and casts the result,
 * which holds because the superclass reaches as for the builder itself. setRequestOptions turns
 * any incoming options into AppRequestOptions before the superclass stores them. The
 * default-options methods only narrow their return type.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;

import java.io.File;
import java.net.URL;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager whose builders come back as TypedRequestBuilder and whose options set through setRequestOptions
 * are always AppRequestOptions.
 */
public class AppRequestManager extends RequestManager {

    @Override
    public void setRequestOptions(@NonNull RequestOptions toSet) {
        // A value that is already the subclass goes through unchanged. Anything else is applied
        // onto a fresh AppRequestOptions, so the stored options keep the subclass type and carry
        // the caller's settings; a plain RequestOptions with centerCrop becomes an
        // AppRequestOptions with centerCrop.
        if (toSet instanceof AppRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new AppRequestOptions().apply(toSet));
        }
    }

    /**
     * All four arguments go straight to the superclass, and the glide and context fields that as
     * reads later are the inherited ones it sets here.
     */
    public AppRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                             @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Synchronized on this manager, like setDefaultRequestOptions, so the two never run at the same time on one instance.
     */
    @NonNull
    @Override
    public synchronized AppRequestManager applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // The superclass returns this manager, so the cast only restores the subclass type for
        // chaining.
        return (AppRequestManager) super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    public synchronized AppRequestManager setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return (AppRequestManager) super.setDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    public AppRequestManager addDefaultRequestListener(RequestListener<Object> requestListener) {
        // The superclass keeps the listener, and the return value is this manager cast back to the
        // subclass type.
        return (AppRequestManager) super.addDefaultRequestListener(requestListener);
    }


    /**
     * This is the only place the manager creates a builder itself. The casts in asBitmap, asDrawable, asFile, asGif and the
     * model overloads succeed only if the superclass gets its builders through this method.
     */
    @NonNull
    @CheckResult
    @Override
    public <ResourceType> TypedRequestBuilder<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        // Each call makes a new builder tied to this manager and to the requested class;
        // as(Bitmap.class) gives a TypedRequestBuilder<Bitmap> that no other caller shares.
        return new TypedRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Bitmap> asBitmap() {
        // The superclass builds through as(Bitmap.class) and adds its bitmap decode option, so
        // only the declared return type changes here.
        return (TypedRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> asDrawable() {
        return (TypedRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<File> asFile() {
        return (TypedRequestBuilder<File>) super.asFile();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<GifDrawable> asGif() {
        return (TypedRequestBuilder<GifDrawable>) super.asGif();
    }


    /**
     * download yields a File builder for the model, whereas load(Object) yields a Drawable builder.
     */
    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<File> download(@Nullable Object model) {
        // The model is already attached to the returned File builder, so no load call is needed
        // before the request is started.
        return (TypedRequestBuilder<File>) super.download(model);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<File> downloadOnly() {
        // Unlike download, no model is set yet, so a load call on the returned builder has to come
        // next.
        return (TypedRequestBuilder<File>) super.downloadOnly();
    }


    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> load(@Nullable String string) {
        // Every load overload here takes the Drawable path: the superclass makes a Drawable
        // builder and sets the argument as its model, and a null argument is handed to the
        // superclass as it is.
        return (TypedRequestBuilder<Drawable>) super.load(string);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        return (TypedRequestBuilder<Drawable>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return (TypedRequestBuilder<Drawable>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (TypedRequestBuilder<Drawable>) super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> load(@Nullable File file) {
        return (TypedRequestBuilder<Drawable>) super.load(file);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return (TypedRequestBuilder<Drawable>) super.load(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> load(@Nullable Object model) {
        return (TypedRequestBuilder<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> load(@Nullable byte[] model) {
        return (TypedRequestBuilder<Drawable>) super.load(model);
    }

    @Deprecated
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> load(@Nullable URL url) {
        return (TypedRequestBuilder<Drawable>) super.load(url);
    }

}
