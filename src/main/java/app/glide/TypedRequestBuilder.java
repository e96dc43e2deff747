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

import b5.j_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.File;
import java.net.URL;

import y4.h_2;

/**
 * Re-declares the superclass's chaining methods so they return TypedRequestBuilder, which keeps
 * this type through a chain of calls. Each override forwards to super and casts the result. The
 * cast succeeds only while super returns a TypedRequestBuilder; otherwise it throws
 * ClassCastException at that call.
 */
public class TypedRequestBuilder<TranscodeType> extends v4.f_2<TranscodeType> implements Cloneable {

    /**
     * Builds from an existing builder with a new transcode class. g1 uses it to switch the type to
     * File.
     */
    public TypedRequestBuilder(@NonNull Class<TranscodeType> transcodeClass,
                        @NonNull v4.f_2<?> other) {
        super(transcodeClass, other);
    }

    /**
     * AppRequestManager.u calls this, so every builder that manager makes through u has this type.
     */
    public TypedRequestBuilder(@NonNull Glide glide, @NonNull v4.g_2 requestManager,
                        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }


    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> C0(@Nullable Drawable drawable) {
        return (TypedRequestBuilder<TranscodeType>) super.C0(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> D0(@NonNull Priority priority) {
        return (TypedRequestBuilder<TranscodeType>) super.D0(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> TypedRequestBuilder<TranscodeType> I0(@NonNull y4.d_2<Y> option, @NonNull Y y) {
        return (TypedRequestBuilder<TranscodeType>) super.I0(option, y);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> J0(@NonNull y4.b_2 key) {
        return (TypedRequestBuilder<TranscodeType>) super.J0(key);
    }

    /**
     * The annotation limits sizeMultiplier to the range 0.0 to 1.0 inclusive.
     */
    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> K0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (TypedRequestBuilder<TranscodeType>) super.K0(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> L0(boolean isCacheable) {
        return (TypedRequestBuilder<TranscodeType>) super.L0(isCacheable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> M0(@Nullable Resources.Theme theme) {
        return (TypedRequestBuilder<TranscodeType>) super.M0(theme);
    }

    /**
     * F1 also takes a size multiplier but carries no range annotation, unlike K0.
     */
    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> F1(float sizeMultiplier) {
        return (TypedRequestBuilder<TranscodeType>) super.F1(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> G1(@Nullable v4.f_2<TranscodeType> thumbRequestBuilder) {
        return (TypedRequestBuilder<TranscodeType>) super.G1(thumbRequestBuilder);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> X0(@Nullable s5.e_2<TranscodeType> requestListener) {
        return (TypedRequestBuilder<TranscodeType>) super.X0(requestListener);
    }

    @NonNull
    @SafeVarargs
    @CheckResult
    @Override
    public final TypedRequestBuilder<TranscodeType> H1(@Nullable v4.f_2<TranscodeType>... thumbRequestBuilders) {
        return (TypedRequestBuilder<TranscodeType>) super.H1(thumbRequestBuilders);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> a(@NonNull s5.a_2<?> requestOptions) {
        return (TypedRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    /**
     * Per the annotation, value must be 0 or more.
     */
    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> N0(@IntRange(from = 0) int value) {
        return (TypedRequestBuilder<TranscodeType>) super.N0(value);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> g() {
        return (TypedRequestBuilder<TranscodeType>) super.g();
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> TypedRequestBuilder<TranscodeType> P0(@NonNull Class<Y> resourceClass,
                                                            @NonNull h_2<Y> transformation) {
        return (TypedRequestBuilder<TranscodeType>) super.P0(resourceClass, transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> j() {
        return (TypedRequestBuilder<TranscodeType>) super.j();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> R0(@NonNull h_2<Bitmap> transformation) {
        return (TypedRequestBuilder<TranscodeType>) super.R0(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> l() {
        return (TypedRequestBuilder<TranscodeType>) super.l();
    }

    @SuppressWarnings({"unchecked", "varargs"})
    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> T0(@NonNull h_2<Bitmap>... transformations) {
        return (TypedRequestBuilder<TranscodeType>) super.T0(transformations);
    }

    /**
     * Implementing Cloneable keeps Object.clone from throwing CloneNotSupportedException if the
     * call reaches it. The cast holds because Object.clone keeps the runtime class of the copy.
     */
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> clone() {
        return (TypedRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Deprecated. It suppresses warnings for the same reason as T0.
     */
    @SuppressWarnings({"unchecked", "varargs"})
    @NonNull
    @CheckResult
    @Deprecated
    @Override
    public TypedRequestBuilder<TranscodeType> U0(@NonNull h_2<Bitmap>... transformations) {
        return (TypedRequestBuilder<TranscodeType>) super.U0(transformations);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> o(@NonNull Class<?> clazz) {
        return (TypedRequestBuilder<TranscodeType>) super.o(clazz);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> I1(@NonNull v4.h_2<?, ? super TranscodeType> transitionOptions) {
        return (TypedRequestBuilder<TranscodeType>) super.I1(transitionOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> p() {
        return (TypedRequestBuilder<TranscodeType>) super.p();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> V0(boolean skip) {
        return (TypedRequestBuilder<TranscodeType>) super.V0(skip);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> q(@NonNull j_2 strategy) {
        return (TypedRequestBuilder<TranscodeType>) super.q(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> W0(boolean flag) {
        return (TypedRequestBuilder<TranscodeType>) super.W0(flag);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> s() {
        return (TypedRequestBuilder<TranscodeType>) super.s();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> t() {
        return (TypedRequestBuilder<TranscodeType>) super.t();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> u(@NonNull DownsampleStrategy downsampleStrategy) {
        return (TypedRequestBuilder<TranscodeType>) super.u(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> v(@NonNull Bitmap.CompressFormat compressFormat) {
        return (TypedRequestBuilder<TranscodeType>) super.v(compressFormat);
    }

    /**
     * Per the annotation, value must lie between 0 and 100 inclusive.
     */
    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> w(@IntRange(from = 0, to = 100) int value) {
        return (TypedRequestBuilder<TranscodeType>) super.w(value);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> x(@DrawableRes int resId) {
        return (TypedRequestBuilder<TranscodeType>) super.x(resId);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> y(@Nullable Drawable drawable) {
        return (TypedRequestBuilder<TranscodeType>) super.y(drawable);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> f1(@Nullable v4.f_2<TranscodeType> errorBuilder) {
        return (TypedRequestBuilder<TranscodeType>) super.f1(errorBuilder);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> z(@DrawableRes int resId) {
        return (TypedRequestBuilder<TranscodeType>) super.z(resId);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> A(@Nullable Drawable drawable) {
        return (TypedRequestBuilder<TranscodeType>) super.A(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> B() {
        return (TypedRequestBuilder<TranscodeType>) super.B();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> C(@NonNull DecodeFormat format) {
        return (TypedRequestBuilder<TranscodeType>) super.C(format);
    }

    /**
     * Per the annotation, frameTimeMicros must be 0 or more. Because it is a long, values past
     * Integer.MAX_VALUE microseconds (about 35.8 minutes) still fit.
     */
    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> F(@IntRange(from = 0) long frameTimeMicros) {
        return (TypedRequestBuilder<TranscodeType>) super.F(frameTimeMicros);
    }

    /**
     * Unlike the other overrides this one does not cast a super result. It makes a new File
     * builder from this one and applies d1 to it.
     */
    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<File> g1() {
        return new TypedRequestBuilder<>(File.class, this).a(d1);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> p1(@Nullable s5.e_2<TranscodeType> listener) {
        return (TypedRequestBuilder<TranscodeType>) super.p1(listener);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> i(@Nullable Bitmap bitmap) {
        return (TypedRequestBuilder<TranscodeType>) super.i(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> h(@Nullable Drawable drawable) {
        return (TypedRequestBuilder<TranscodeType>) super.h(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> d(@Nullable Uri uri) {
        return (TypedRequestBuilder<TranscodeType>) super.d(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> f(@Nullable File file) {
        return (TypedRequestBuilder<TranscodeType>) super.f(file);
    }

    /**
     * resourceId may be a drawable or a raw resource id, and may be null.
     */
    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> n(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return (TypedRequestBuilder<TranscodeType>) super.n(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> k(@Nullable Object model) {
        return (TypedRequestBuilder<TranscodeType>) super.k(model);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> r(@Nullable String string) {
        return (TypedRequestBuilder<TranscodeType>) super.r(string);
    }

    @Deprecated
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> b(@Nullable URL url) {
        return (TypedRequestBuilder<TranscodeType>) super.b(url);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> e(@Nullable byte[] model) {
        return (TypedRequestBuilder<TranscodeType>) super.e(model);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> q0(boolean enabled) {
        return (TypedRequestBuilder<TranscodeType>)super.q0(enabled);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> r0() {
        return (TypedRequestBuilder<TranscodeType>)super.r0();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> s0() {
        return (TypedRequestBuilder<TranscodeType>)super.s0();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> t0() {
        return (TypedRequestBuilder<TranscodeType>)super.t0();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> u0() {
        return (TypedRequestBuilder<TranscodeType>)super.u0();
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> TypedRequestBuilder<TranscodeType> x0(@NonNull Class<Y> resourceClass,
                                                                @NonNull h_2<Y> transformation) {
        return (TypedRequestBuilder<TranscodeType>)super.x0(resourceClass, transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> y0(@NonNull h_2<Bitmap> transformation) {
        return (TypedRequestBuilder<TranscodeType>)super.y0(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> z0(int width) {
        return (TypedRequestBuilder<TranscodeType>)super.z0(width);
    }

    /**
     * A0 takes width and height separately, while z0 takes a single int.
     */
    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> A0(int width, int height) {
        return (TypedRequestBuilder<TranscodeType>)super.A0(width, height);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> B0(@DrawableRes int resourceId) {
        return (TypedRequestBuilder<TranscodeType>)super.B0(resourceId);
    }

}
