/*
 * Opens a camera, binds its preview to a surface and turns the taken JPEG upright. onResume opens
 * the camera and works out two angles from the sensor and screen rotation, one for the preview and
 * one for the picture. surfaceCreated, which follows, starts the preview. takePicture then gets
 * its result back in onPictureTaken, which rotates it and passes it to the listener. onPause gives
 * the camera back, and the next onResume opens it again.
 */
package com.cyvenix.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.cyvenix.listener.CameraFragmentListener;
import com.dalvalix.framework.utils.Log;

/**
 * Front camera preview in a SurfaceView. The camera is held between onResume and onPause, and
 * the host activity must implement CameraFragmentListener.
 */
public class CameraFragment extends SherlockFragment implements SurfaceHolder.Callback, Camera.PictureCallback {

	private static final String LOG_TAG = "CameraFragment";

	private Camera camera;
	// Clockwise turn that makes the shot upright.
	private int pictureRotation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SurfaceView surfaceView = new SurfaceView(getActivity());
		surfaceView.getHolder().addCallback(this);
		return surfaceView;
	}

	/**
	 * Opens the first front camera. No front camera, or one that can't be opened, is an error.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Camera.CameraInfo info = new Camera.CameraInfo();
		// The loop stops at the first front-facing camera, so info still describes that camera for
		// the angle maths below. If opening fails, the field stays null.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				try {
					camera = Camera.open(i);
				} catch (RuntimeException e) {
					Log.w(LOG_TAG, e.getMessage());
				}
				break;
			}
		}
		if (camera == null) {
			((CameraFragmentListener) getActivity()).onCameraError();
			return;
		}
		// Surface.ROTATION_0..3 are the screen's quarter turns. The front preview is mirrored,
		// so it turns the other way.
		int degrees = getActivity().getWindowManager().getDefaultDisplay().getRotation() * 90;
		// Adding 720 keeps the value non-negative for every sensor angle and screen turn: at worst
		// 720 - 270 - 270 = 180. For example, a sensor at 270 and a screen turned 90 give (720 -
		// 270 - 90) % 360 = 0.
		camera.setDisplayOrientation((720 - info.orientation - degrees) % 360);
		// The picture angle adds the sensor angle instead of subtracting it, and the 360 keeps it
		// non-negative (at least 360 + 0 - 270 = 90). With the same 270 and 90: (360 + 270 - 90) %
		// 360 = 180.
		pictureRotation = (360 + info.orientation - degrees) % 360;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (camera != null) {
			// Release frees the device for other users while paused. Setting the field to null
			// marks that onResume must open it again.
			camera.release();
			camera = null;
		}
	}

	/**
	 * The preview starts once the surface exists, which is after onResume.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Log.w(LOG_TAG, e.getMessage());
			((CameraFragmentListener) getActivity()).onCameraError();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * The shot arrives in onPictureTaken(byte[], Camera).
	 */
	public void takePicture() {
		// Only the JPEG callback is passed. No shutter or raw callback is asked for.
		camera.takePicture(null, null, this);
	}

	@Override
	public void onPictureTaken(byte[] data, Camera cam) {
		// data holds the JPEG bytes from takePicture. The bitmap is turned by the angle saved when
		// the camera was opened, and the filter flag smooths the turned pixels.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		Matrix matrix = new Matrix();
		matrix.postRotate(pictureRotation);
		((CameraFragmentListener) getActivity()).onPictureTaken(
				Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
	}
}
