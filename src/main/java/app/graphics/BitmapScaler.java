/*
 * Resizes Android bitmaps. fitDimensions shrinks a width and height pair in proportion so that the
 * longer side matches a bound. scaleFit picks that bound from the source's shape and passes the
 * result to scaleExact, which redraws the source through a scale matrix with filtering.
 * toThumbnail stretches any bitmap to 200 by 200 without keeping its aspect ratio.
 */
package app.graphics;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.IOException;

public class BitmapScaler {
	public static int[] fitDimensions(int[] dimensions, int bound) {
		int w = dimensions[0];
		int h = dimensions[1];		
		// This only shrinks: a pair already within the bound comes back as the same array.
		// Example: 1000x500 with bound 200 gives ratio 0.2 and 200x100, and the int cast truncates
		// any fraction.
		if (w > bound || h > bound) {
			double ratio = (double) bound / Math.max(w, h);
			int width = (int) (w * ratio);
			int height = (int) (h * ratio);
			return new int[] { width, height };
		}
		return dimensions;
	}

	public static Bitmap scaleFit(Bitmap src, int wLimit, int hLimit)
			throws IOException {
		int[] dimension = { src.getWidth(), src.getHeight() };
		// A source whose width is at most its height uses hLimit, and a wider one uses wLimit; the
		// bound limits the longer side only.
		int bound = (dimension[0] <= dimension[1]) ? hLimit : wLimit;
		int[] dimensions = fitDimensions(dimension, bound);
		return scaleExact(src, dimensions[0], dimensions[1]);
	}

	public static Bitmap scaleExact(Bitmap src, int width, int height) {
		Bitmap res = null;
		if (src != null) {
			int w = src.getWidth();
			int h = src.getHeight();
			float scaleW = ((float) width) / w;
			float scaleH = ((float) height) / h;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleW, scaleH);
			res = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
		} 
		return res;
	}


	public static Bitmap toThumbnail(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int targetSideLen = 200;
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) targetSideLen) / width;
		float scaleHeight = ((float) targetSideLen) / height;
		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}


}
