package shareutil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Fetches an image (through Glide's disk cache) as a local file, for SDKs that share files only.
 * The callback runs on the main thread with the file once it is there; it is not called when the
 * image can't be had.
 */
public final class ImageFileLoader {
    private ImageFileLoader() {
    }

    public static void load(Context context, Uri uri, final ValueCallback<File> callback) {
        Glide.with(context).downloadOnly().load(uri).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                callback.onReceiveValue(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
