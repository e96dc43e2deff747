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

import p5.h_2;
import p5.l_2;

/**
 * Request manager whose builders come back as TypedRequestBuilder and whose options set through Y
 * are always AppRequestOptions.
 */
public class AppRequestManager extends v4.g_2 {

    /**
     * Plain options are applied onto a new AppRequestOptions, so the value passed to super always
     * has the app type. Options already of that type are passed through unchanged.
     */
    @Override
    public void Y(@NonNull s5.f_2 toSet) {
        if (toSet instanceof AppRequestOptions) {
            super.Y(toSet);
        } else {
            super.Y(new AppRequestOptions().a(toSet));
        }
    }

    public AppRequestManager(@NonNull Glide glide, @NonNull h_2 lifecycle,
                             @NonNull l_2 treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Synchronized on this manager, like W, so the two never run at the same time on one instance.
     */
    @NonNull
    @Override
    public synchronized AppRequestManager t(@NonNull s5.f_2 requestOptions) {
        return (AppRequestManager) super.t(requestOptions);
    }

    @NonNull
    @Override
    public synchronized AppRequestManager W(@NonNull s5.f_2 requestOptions) {
        return (AppRequestManager) super.W(requestOptions);
    }

    @NonNull
    @Override
    public AppRequestManager s(s5.e_2<Object> requestListener) {
        return (AppRequestManager) super.s(requestListener);
    }


    /**
     * This is the only place the manager creates a builder itself. The casts in v, w, x, y and the
     * model overloads succeed only if the superclass gets its builders through this method.
     */
    @NonNull
    @CheckResult
    @Override
    public <ResourceType> TypedRequestBuilder<ResourceType> u(
            @NonNull Class<ResourceType> resourceClass) {
        return new TypedRequestBuilder<>(a, this, resourceClass, b);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Bitmap> v() {
        return (TypedRequestBuilder<Bitmap>) super.v();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> w() {
        return (TypedRequestBuilder<Drawable>) super.w();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<File> x() {
        return (TypedRequestBuilder<File>) super.x();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<n5.c_2> y() {
        return (TypedRequestBuilder<n5.c_2>) super.y();
    }


    /**
     * B yields a File builder for the model, whereas k yields a Drawable builder.
     */
    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<File> B(@Nullable Object model) {
        return (TypedRequestBuilder<File>) super.B(model);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<File> C() {
        return (TypedRequestBuilder<File>) super.C();
    }


    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> r(@Nullable String string) {
        return (TypedRequestBuilder<Drawable>) super.r(string);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> i(@Nullable Bitmap bitmap) {
        return (TypedRequestBuilder<Drawable>) super.i(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> h(@Nullable Drawable drawable) {
        return (TypedRequestBuilder<Drawable>) super.h(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> d(@Nullable Uri uri) {
        return (TypedRequestBuilder<Drawable>) super.d(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> f(@Nullable File file) {
        return (TypedRequestBuilder<Drawable>) super.f(file);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> n(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return (TypedRequestBuilder<Drawable>) super.n(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> k(@Nullable Object model) {
        return (TypedRequestBuilder<Drawable>) super.k(model);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> e(@Nullable byte[] model) {
        return (TypedRequestBuilder<Drawable>) super.e(model);
    }

    @Deprecated
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> b(@Nullable URL url) {
        return (TypedRequestBuilder<Drawable>) super.b(url);
    }

}
