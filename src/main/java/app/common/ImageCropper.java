/*
 * Launches an image-crop screen that reads the source file and writes the crop to the target file,
 * locking the aspect ratio and capping the output size. When scalable is false the bottom controls
 * are hidden, and the toolbar and status bar take the app's blue color.
 */
package app.common;

import android.app.Activity;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

import gallery.R;

import java.io.File;

public class ImageCropper {

    public static void cropImage(Activity context, File old, File image, float aspectX, float aspectY, int maxX, int maxY, boolean scalable) {
        UCrop uCrop = UCrop.of(Uri.fromFile(old), Uri.fromFile(image))
                .withAspectRatio(aspectX, aspectY)
                .withMaxResultSize(maxX, maxY);
        UCrop.Options uOption = new UCrop.Options();
        uOption.setHideBottomControls(!scalable);
        uOption.setToolbarColor(context.getResources().getColor(R.color.gallery_blue));
        uOption.setStatusBarColor(context.getResources().getColor(R.color.gallery_blue));

        uCrop.withOptions(uOption);
        uCrop.start(context);
    }
}
