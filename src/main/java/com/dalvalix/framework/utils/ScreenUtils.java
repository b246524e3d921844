/*
 * Screen measuring helper that returns the activity's display size as a Point.
 */
package com.dalvalix.framework.utils;

import android.app.Activity;
import android.graphics.Point;

public class ScreenUtils {

	/**
	 * Size in pixels of the activity's display window.
	 */
	public static Point getWindowSize(Activity activity) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}
}
