/*
 * Narrows every chaining method of Glide's RequestBuilder to return TypedRequestBuilder, so
 * builders from AppRequestManager can be chained without losing the subclass type. Each override
 * calls the superclass method and casts the result. The cast holds because those methods return
 * this builder or a copy of it, and a copy keeps the runtime class. getDownloadOnlyRequest is the
 * one method that builds a new instance itself, through the copying constructor.
 */
package app.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.File;
import java.net.URL;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class TypedRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Builds from an existing builder with a new transcode class. getDownloadOnlyRequest uses it to switch the type
     * to File.
     */
    public TypedRequestBuilder(@NonNull Class<TranscodeType> transcodeClass,
                        @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * AppRequestManager.as calls this, so every builder that manager makes through as has this type.
     */
    public TypedRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
                        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }


    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        // The drawable is shown while the load is in progress; placeholder(int) further down takes
        // a resource id instead.
        return (TypedRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        // The priority is handed to the data fetcher's loadData when the request runs.
        return (TypedRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> TypedRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y y) {
        // A value stored here goes into the Options the decoders receive, which is where the
        // decoders in this package read QFGlideModule.URL_KEY.
        return (TypedRequestBuilder<TranscodeType>) super.set(option, y);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> signature(@NonNull Key key) {
        // The key becomes part of the cache key, so changing it makes earlier cached results miss.
        return (TypedRequestBuilder<TranscodeType>) super.signature(key);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The annotation limits the value to 0.0 to 1.0; with 0.5, a 400 by 200 target is loaded
        // at 200 by 100.
        return (TypedRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> skipMemoryCache(boolean isCacheable) {
        // Passing true makes the request bypass the memory cache.
        return (TypedRequestBuilder<TranscodeType>) super.skipMemoryCache(isCacheable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> theme(@Nullable Resources.Theme theme) {
        // The theme is used when drawable resources for this request are resolved.
        return (TypedRequestBuilder<TranscodeType>) super.theme(theme);
    }

    /**
     * thumbnail(float) also takes a size multiplier but carries no range annotation, unlike sizeMultiplier.
     */
    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        return (TypedRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbRequestBuilder) {
        // The given builder runs alongside the main request, and its result is shown until the
        // main one finishes.
        return (TypedRequestBuilder<TranscodeType>) super.thumbnail(thumbRequestBuilder);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Adds to the listeners already set, whereas listener further down replaces them all with
        // the one given.
        return (TypedRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    @NonNull
    @SafeVarargs
    @CheckResult
    @Override
    public final TypedRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbRequestBuilders) {
        // Java allows @SafeVarargs only on final, static or private methods. That is why this
        // override is final, while transform(Transformation...) uses @SuppressWarnings instead.
        return (TypedRequestBuilder<TranscodeType>) super.thumbnail(thumbRequestBuilders);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // The argument's options are merged into this builder's options, and values set in the
        // argument take precedence.
        return (TypedRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> timeout(@IntRange(from = 0) int value) {
        // The value is in milliseconds and must be zero or more.
        return (TypedRequestBuilder<TranscodeType>) super.timeout(value);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> centerCrop() {
        // Scales the image to fill the target and trims the overflow; 400 by 200 into 100 by 100
        // is scaled to 200 by 100, and 50 pixels are cut from each side.
        return (TypedRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> TypedRequestBuilder<TranscodeType> transform(@NonNull Class<Y> resourceClass,
                                                            @NonNull Transformation<Y> transformation) {
        // The transformation applies only when the decoded resource is of the given class, such as
        // GifDrawable.class for a Transformation<GifDrawable>.
        return (TypedRequestBuilder<TranscodeType>) super.transform(resourceClass, transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> centerInside() {
        // Works like fitCenter but never scales up, so a 50 by 50 image in a 100 by 100 target
        // stays 50 by 50.
        return (TypedRequestBuilder<TranscodeType>) super.centerInside();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (TypedRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> circleCrop() {
        return (TypedRequestBuilder<TranscodeType>) super.circleCrop();
    }

    @SuppressWarnings({"unchecked", "varargs"})
    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
        // The transformations are applied in the order given, for example a crop and then a
        // rounding.
        return (TypedRequestBuilder<TranscodeType>) super.transform(transformations);
    }

    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> clone() {
        // Cloning keeps the runtime class, so the copy is also a TypedRequestBuilder and the cast
        // holds.
        return (TypedRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Deprecated. It suppresses warnings for the same reason as transform(Transformation...).
     */
    @SuppressWarnings({"unchecked", "varargs"})
    @NonNull
    @CheckResult
    @Deprecated
    @Override
    public TypedRequestBuilder<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (TypedRequestBuilder<TranscodeType>) super.transforms(transformations);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> decode(@NonNull Class<?> clazz) {
        // Sets the class the data is decoded into, which may differ from the transcode type; a
        // Bitmap can be decoded and then transcoded to a Drawable.
        return (TypedRequestBuilder<TranscodeType>) super.decode(clazz);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // Options written for any supertype of TranscodeType are accepted; Drawable options work
        // on a builder whose TranscodeType is BitmapDrawable.
        return (TypedRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> disallowHardwareConfig() {
        // Keeps decoded bitmaps out of the hardware config, so their pixels stay readable in
        // software.
        return (TypedRequestBuilder<TranscodeType>) super.disallowHardwareConfig();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> useAnimationPool(boolean skip) {
        return (TypedRequestBuilder<TranscodeType>) super.useAnimationPool(skip);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // The strategy decides whether source data, transformed results, both or neither are
        // written to the disk cache.
        return (TypedRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        // With true, source loads run on a pool without a fixed thread limit.
        return (TypedRequestBuilder<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> dontAnimate() {
        // Removes any transition, so the result is shown at once.
        return (TypedRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> dontTransform() {
        // Removes every transformation set so far, including the crop and fit ones.
        return (TypedRequestBuilder<TranscodeType>) super.dontTransform();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        // The strategy decides how the decoder scales the source toward the target size before any
        // transformation runs.
        return (TypedRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        // Sets the format, such as PNG or WEBP, used when bitmaps are compressed, and pairs with
        // encodeQuality below.
        return (TypedRequestBuilder<TranscodeType>) super.encodeFormat(compressFormat);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int value) {
        // Only values from 0 to 100 are allowed, for example 90 for a JPEG encode.
        return (TypedRequestBuilder<TranscodeType>) super.encodeQuality(value);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> error(@DrawableRes int resId) {
        // error(int) and error(Drawable) set what is shown on failure, while error(RequestBuilder)
        // below starts a second request when this one fails.
        return (TypedRequestBuilder<TranscodeType>) super.error(resId);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> error(@Nullable Drawable drawable) {
        return (TypedRequestBuilder<TranscodeType>) super.error(drawable);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
        return (TypedRequestBuilder<TranscodeType>) super.error(errorBuilder);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> fallback(@DrawableRes int resId) {
        // The fallback is shown when the model is null, which is separate from the error image
        // shown when a load fails.
        return (TypedRequestBuilder<TranscodeType>) super.fallback(resId);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> fallback(@Nullable Drawable drawable) {
        return (TypedRequestBuilder<TranscodeType>) super.fallback(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> fitCenter() {
        // Scales the image to fit inside the target and keeps its aspect ratio; 400 by 200 into
        // 100 by 100 gives 100 by 50.
        return (TypedRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> format(@NonNull DecodeFormat format) {
        // The format is a preference for the bitmap config; PREFER_RGB_565 uses 2 bytes per pixel
        // against 4 for ARGB_8888.
        return (TypedRequestBuilder<TranscodeType>) super.format(format);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> frame(@IntRange(from = 0) long frameTimeMicros) {
        // Times are in microseconds and must be zero or more; frame(2_000_000) asks for the frame
        // two seconds into a video.
        return (TypedRequestBuilder<TranscodeType>) super.frame(frameTimeMicros);
    }

    /**
     * Unlike the other overrides this one does not cast a super result. It makes a new File
     * builder from this one and applies DOWNLOAD_ONLY_OPTIONS to it.
     */
    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<File> getDownloadOnlyRequest() {
        return new TypedRequestBuilder<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
        return (TypedRequestBuilder<TranscodeType>) super.listener(listener);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        // Each load overload sets the model on this builder and returns it cast back, so the next
        // call still sees TypedRequestBuilder.
        return (TypedRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        return (TypedRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return (TypedRequestBuilder<TranscodeType>) super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (TypedRequestBuilder<TranscodeType>) super.load(file);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return (TypedRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // Accepts any model type, and the loader that handles it depends on what Glide's registry
        // holds for its runtime class.
        return (TypedRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (TypedRequestBuilder<TranscodeType>) super.load(string);
    }

    @Deprecated
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable URL url) {
        return (TypedRequestBuilder<TranscodeType>) super.load(url);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable byte[] model) {
        return (TypedRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean enabled) {
        // With true, the request is served only from the memory or disk cache, and it fails
        // instead of fetching when nothing is cached.
        return (TypedRequestBuilder<TranscodeType>)super.onlyRetrieveFromCache(enabled);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> optionalCenterCrop() {
        // The optional variants skip resource types that have no matching transformation, whereas
        // centerCrop and the other required ones make such a load fail.
        return (TypedRequestBuilder<TranscodeType>)super.optionalCenterCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> optionalCenterInside() {
        return (TypedRequestBuilder<TranscodeType>)super.optionalCenterInside();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (TypedRequestBuilder<TranscodeType>)super.optionalCircleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> optionalFitCenter() {
        return (TypedRequestBuilder<TranscodeType>)super.optionalFitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> TypedRequestBuilder<TranscodeType> optionalTransform(@NonNull Class<Y> resourceClass,
                                                                @NonNull Transformation<Y> transformation) {
        return (TypedRequestBuilder<TranscodeType>)super.optionalTransform(resourceClass, transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (TypedRequestBuilder<TranscodeType>)super.optionalTransform(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> override(int width) {
        // A single size sets both width and height, so override(300) is the same as override(300,
        // 300).
        return (TypedRequestBuilder<TranscodeType>)super.override(width);
    }

    /**
     * override(int, int) takes width and height separately, while override(int) takes a single int.
     */
    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> override(int width, int height) {
        return (TypedRequestBuilder<TranscodeType>)super.override(width, height);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        // Takes a drawable resource id rather than a Drawable instance.
        return (TypedRequestBuilder<TranscodeType>)super.placeholder(resourceId);
    }

}
