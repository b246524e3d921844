package com.pelvotor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.pelvotor.activity.HomeActivity;
import com.pelvotor.activity.SplashScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * The host's part in the tests: runs the app's AsyncTasks to their end and launches the app.
 */
public final class TestUtils {

	/** Idles the main looper until every AsyncTask has finished and delivered its result. */
	public static void finishAsyncTasks() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
				shadowOf(Looper.getMainLooper()).idle();
				if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
					return;
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("AsyncTasks still running");
	}

	/** The launcher activity, then the splash screen it starts, with the first launch's sync run to its end. */
	public static ActivityController<HomeActivity> launch() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		Intent splash = shadowOf(home.get()).getNextStartedActivity();
		Robolectric.buildActivity(SplashScreenActivity.class, splash).setup();
		finishAsyncTasks();
		return home;
	}

	/** Starts the activity that the given one started last. */
	public static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		finishAsyncTasks();
		return controller;
	}
}
