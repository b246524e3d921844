/*
 * Bitmap helpers: one draws a view into a new bitmap, and the other mirrors a bitmap from left to
 * right.
 */
package com.cyvenix.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

public class UiUtils {

	public enum FLIP_MODE {
		HORIZONTAL
	}

	/**
	 * Draws the view, at its current size, into a new bitmap.
	 */
	public static Bitmap getBitmapFromView(View view) {
		// A view that has not been laid out yet has zero width or height, and createBitmap throws
		// for that.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Returns a mirrored copy of the bitmap.
	 */
	public static Bitmap flipImage(Bitmap src, FLIP_MODE mode) {
		Matrix matrix = new Matrix();
		// A scale of -1 on x mirrors across the vertical axis. createBitmap moves the result back
		// into place, so the copy keeps the same width and height.
		matrix.preScale(-1, 1);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}
}
