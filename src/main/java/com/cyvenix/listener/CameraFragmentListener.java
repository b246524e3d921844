/*
 * Callbacks from CameraFragment to its host: the camera failed, or the upright picture is ready.
 */
package com.cyvenix.listener;

import android.graphics.Bitmap;

/**
 * Implemented by the activity hosting CameraFragment.
 */
public interface CameraFragmentListener {

	public void onCameraError();

	public void onPictureTaken(Bitmap bitmap);
}
