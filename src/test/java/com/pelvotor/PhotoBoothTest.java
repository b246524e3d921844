/*
 * Follows one photo from CameraActivity to PhotoActivity. It registers a front camera with
 * ShadowCamera and lets the shadow bitmap decoder accept non-image data, then selects the header
 * sticker tab and presses the shutter. The started intent carries the temp and result paths. The
 * test checks that each file is written and closed, that the photo screen survives recreation with
 * its sticker, and that save writes the result and share sends it. Destroying the photo screen
 * must delete the temp file.
 */
package com.pelvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvenix.activity.CameraActivity;
import com.cyvenix.activity.PhotoActivity;
import com.pelvotor.model.AppType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The photo booth, from the camera screen's sticker tab and shutter to the photo screen's
 * save and share.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoBoothTest {

	@Test
	public void shotWithStickerSavedAndShared() throws IOException {
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Camera 0 is registered as front-facing so the camera screen has a camera to open.
		ShadowCamera.addCameraInfo(0, front);
		ShadowBitmapFactory.setAllowInvalidImageData(true);
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
		camera.findViewById(R.id.selfie_bt_tab_header).performClick();
		if (BuildConfig.APP_TYPE == AppType.JPR) {
			assertEquals(R.drawable.selfie_header, shadowOf(camera.findViewById(R.id.selfie_sticker_main).getBackground()).getCreatedFromResId());
		}
		((ViewGroup) camera.findViewById(R.id.selfie_sticker_main).getParent()).getChildAt(2).performClick();
		Intent shot = shadowOf(camera).peekNextStartedActivity();
		String temp = shot.getStringExtra(CameraActivity.KEY_PATH_TEMP_PICTURE);
		String result = shot.getStringExtra(CameraActivity.KEY_PATH_RESULT_PICTURE);
		assertTrue(new File(temp).length() > 0);
		// The temp file must already be closed when the next screen starts reading it.
		assertFalse(isOpen(temp));
		ActivityController<PhotoActivity> screen = TestUtils.startNext(camera, PhotoActivity.class);
		// Recreating before reading the screen checks that the temp file and the sticker survive a
		// configuration change.
		screen.recreate();
		assertTrue(new File(temp).exists());
		PhotoActivity photo = screen.get();
		ImageView sticker = (ImageView) photo.findViewById(R.id.photo_sticker_main);
		assertEquals(R.drawable.selfie_header, shadowOf(((BitmapDrawable) sticker.getDrawable()).getBitmap()).getCreatedFromResId());
		assertTrue(shadowOf(photo).clickMenuItem(R.id.save));
		assertTrue(new File(result).length() > 0);
		assertFalse(isOpen(result));
		assertEquals("Photo sauvegardée !", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(photo).clickMenuItem(R.id.share));
		// The started intent wraps the actual send in EXTRA_INTENT, as a chooser does, and that
		// send must carry the saved file's URI.
		Intent send = shadowOf(photo).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(result)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The temp file must still exist after recreation and be gone only once the photo screen
		// is finished and destroyed.
		photo.finish();
		screen.pause().stop().destroy();
		assertFalse(new File(temp).exists());
	}

	/** Whether this process still holds the file open. */
	private static boolean isOpen(String path) throws IOException {
		// The real path is compared because the /proc/self/fd links resolve to real paths; this
		// check only works on Linux.
		Path file = Paths.get(path).toRealPath();
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path fd : fds) {
				try {
					if (file.equals(Files.readSymbolicLink(fd))) {
						return true;
					}
				} catch (IOException closedMeanwhile) {
				}
			}
		}
		return false;
	}
}
