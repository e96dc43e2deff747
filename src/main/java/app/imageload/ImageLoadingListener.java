/*
 * Callbacks for an image load, each given the image URI and target view; failure carries the
 * exception and completion carries the loaded bitmap.
 */
package app.imageload;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener {

	void onLoadingStarted(String imageUri, View view);

	void onLoadingFailed(String imageUri, View view, Exception failReason);

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

}
