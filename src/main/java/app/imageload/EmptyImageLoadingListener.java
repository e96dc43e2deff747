/*
 * Implements every ImageLoadingListener callback as a no-op, so a subclass can override only the
 * callbacks it needs.
 */
package app.imageload;

import android.graphics.Bitmap;
import android.view.View;

public class EmptyImageLoadingListener implements ImageLoadingListener {

	@Override
	public void onLoadingFailed(String imageUri, View view, Exception failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

}
