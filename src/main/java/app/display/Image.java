/*
 * Wraps an Android Bitmap to offer the J2ME Image calls the game uses: decoding a stream, blank
 * mutable images, transformed sub-regions, scaling and a Graphics for drawing. The factory methods
 * and scale each build a new Bitmap, whereas getGraphics draws into this image's own bitmap.
 */
package app.display;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.InputStream;

/**
 * J2ME Image over an Android Bitmap.
 */
public final class Image {

	private final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** A mutable, transparent image of the given size. */
	public static Image createImage(int width, int height) {
		return new Image(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
	}

	public static Image createImage(InputStream stream) {
		Bitmap decoded = BitmapFactory.decodeStream(stream);
		// BitmapFactory returns null for data it cannot decode, and that is passed on as a null
		// Image.
		return decoded == null ? null : new Image(decoded);
	}

	/**
	 * Copies a region of src, turned by the MIDP Sprite transform (0 none, 1 mirror rot180,
	 * 2 mirror, 3 rot180, 4 mirror rot270, 5 rot90, 6 rot270, 7 mirror rot90).
	 */
	public static Image createImage(Image src, int x, int y, int width, int height, int transform) {
		Matrix matrix = new Matrix();
		// Transform 0 and any value not listed keep the identity matrix, so the region is copied
		// unchanged. Case 1 flips vertically, which equals a mirror followed by a 180-degree turn.
		switch (transform) {
			case 1: matrix.setScale(1, -1); break;
			case 2: matrix.setScale(-1, 1); break;
			case 3: matrix.setRotate(180); break;
			case 4: matrix.setScale(-1, 1); matrix.postRotate(270); break;
			case 5: matrix.setRotate(90); break;
			case 6: matrix.setRotate(270); break;
			case 7: matrix.setScale(-1, 1); matrix.postRotate(90); break;
		}
		// createBitmap applies the matrix to the cut region, so a 90 or 270-degree turn swaps the
		// result's width and height. Filtering off keeps the pixels unsmoothed.
		return new Image(Bitmap.createBitmap(src.bitmap, x, y, width, height, matrix, false));
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	/** A Graphics that draws into this image. */
	public final Graphics getGraphics() {
		// Each call wraps a new Canvas around the same bitmap, so drawing changes this image.
		// Canvas needs a mutable bitmap, such as one made by createImage(width, height).
		return new Graphics(new Canvas(bitmap));
	}

	public final int getWidth() {
		return bitmap.getWidth();
	}

	public final int getHeight() {
		return bitmap.getHeight();
	}

	public final Image scale(int width, int height) {
		// Returns a new, smoothed copy and leaves this image unchanged.
		return new Image(Bitmap.createScaledBitmap(bitmap, width, height, true));
	}
}
