package app.notify2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;

import java.io.File;

/**
 * The resource setters read the context through the bound helper, so call them only after
 * NotificationHelper.setStyle has bound this style. The plain value setters need no helper.
 */
public class BigPictureStyleBuilder extends NotificationStyle {
    public NotificationCompat.BigPictureStyle builder = new NotificationCompat.BigPictureStyle();

    /**
     * @return BigPictureStyle.
     */
    @Override
    public NotificationCompat.Style getCompat() {
        return builder;
    }

    /**
     * Summary of the image.
     * @param resId String Resource Identifier.
     * @return BigPictureStyle.
     */
    public BigPictureStyleBuilder setSummaryResource(@StringRes int resId) {
        return setSummary(getNotification().getContext().getText(resId));
    }

    /**
     * Summary of the image.
     * @param text Summary text.
     * @return BigPictureStyle.
     */
    public BigPictureStyleBuilder setSummary(CharSequence text) {
        builder.setSummaryText(text);
        return this;
    }

    /**
     * Set title of the bigPicture.
     * @param resId String Resource Identifier
     * @return BigPictureStyle.
     */
    public BigPictureStyleBuilder setTitleResource(@StringRes int resId) {
        return setTitle(getNotification().getContext().getText(resId));
    }

    /**
     * Set title of the bigPicture.
     * @param title The title.
     * @return BigPictureStyle.
     */
    public BigPictureStyleBuilder setTitle(CharSequence title) {
        builder.setBigContentTitle(title);
        return this;
    }

    /**
     * Image resource.
     * @param resId Identifier of the resource.
     * @return BigPictureStyle.
     */
    public BigPictureStyleBuilder setPictureResource(@DrawableRes int resId) {
        // decodeResource returns null when the id is not a decodable image, and that null is
        // passed on as the picture.
        return setBigPicture(BitmapFactory.decodeResource(
                getNotification().getContext().getResources(), resId));
    }

    /**
     * Big Picture.
     * @param bigPicture The big picture.
     * @return BigPictureStyle.
     */
    public BigPictureStyleBuilder setBigPicture(Bitmap bigPicture) {
        builder.bigPicture(bigPicture);
        return this;
    }

    /**
     * Image resource.
     * @param file Image file.
     * @return BigPictureStyle.
     */
    public BigPictureStyleBuilder setPictureFile(File file) {
        // file must not be null. Its absolute path is decoded the same way as any other path.
        return setPicturePath(file.getAbsolutePath());
    }

    /**
     * Image path.
     * @param path Image path.
     * @return BigPictureStyle.
     */
    public BigPictureStyleBuilder setPicturePath(String path) {
        // decodeFile returns null for a missing or undecodable file, and the null is passed on
        // unchanged.
        return setBigPicture(BitmapFactory.decodeFile(path));
    }

    /**
     * Resource Identifier of the bitmap.
     * @param resId Identifier of the resource.
     * @return BigPictureStyle.
     */
    public BigPictureStyleBuilder setLargeIconResource(@DrawableRes int resId) {
        // Uses the same decoding rule as the picture resource, so an undecodable id gives a null
        // icon.
        return setLargeIcon(BitmapFactory.decodeResource(
                getNotification().getContext().getResources(), resId));
    }

    /**
     * Large icon.
     * @param largeIcon The large icon.
     * @return BigPictureStyle.
     */
    public BigPictureStyleBuilder setLargeIcon(Bitmap largeIcon) {
        builder.bigLargeIcon(largeIcon);
        return this;
    }

    /**
     * Large icon from a file.
     * @param file Image file.
     * @return BigPictureStyle.
     */
    public BigPictureStyleBuilder setLargeIconFile(File file) {
        return setLargeIconPath(file.getAbsolutePath());
    }

    /**
     * Large icon from a path.
     * @param path Image path.
     * @return BigPictureStyle.
     */
    public BigPictureStyleBuilder setLargeIconPath(String path) {
        // A path that cannot be decoded gives a null icon.
        return setLargeIcon(BitmapFactory.decodeFile(path));
    }

}
