/*
 * Drives the app through Robolectric in tests. holdAsyncTasks routes AsyncTasks to a paused
 * executor, and finishAsyncTasks alternately idles the main looper and runs that executor until
 * both are drained. The launch, recreate and startNext helpers build activities and then call
 * finishAsyncTasks, so each returns with background work and its callbacks done. The executor is
 * static state shared by all helpers, so holdAsyncTasks must run before tasks start if they are to
 * be held.
 */
package com.pelvotor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.pelvotor.activity.HomeActivity;
import com.pelvotor.activity.SplashScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part in the tests: runs the app's AsyncTasks to their end and launches the app.
 */
public final class TestUtils {

	/** Holds the app's AsyncTasks until finishAsyncTasks runs them, one after another as execute() does. */
	private static PausedExecutorService executor = new PausedExecutorService();

	/** Holds back the AsyncTasks started from now on in this test. */
	public static void holdAsyncTasks() {
		// A fresh executor drops any tasks still held from an earlier test.
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	/** Runs the held AsyncTasks, and those they start, and delivers their results. */
	public static void finishAsyncTasks() {
		// The looper is idled first so that queued main-thread work runs and can start tasks. The
		// loop ends only on a pass where runAll runs nothing, because results delivered on the
		// looper may start further tasks.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (executor.runAll() > 0);
	}

	/** The launcher activity, then the splash screen it starts, with the first launch's sync run to its end. */
	public static ActivityController<HomeActivity> launch() {
		holdAsyncTasks();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// Robolectric only records the started intent and does not launch it, so the splash screen
		// is built here from that intent.
		Intent splash = shadowOf(home.get()).getNextStartedActivity();
		Robolectric.buildActivity(SplashScreenActivity.class, splash).setup();
		finishAsyncTasks();
		return home;
	}

	/** Recreates the activity, as a rotation does, and gives the number of views in its container. */
	public static int childrenAfterRecreate(ActivityController<?> controller, int containerId) {
		controller.recreate();
		finishAsyncTasks();
		return ((ViewGroup) controller.get().findViewById(containerId)).getChildCount();
	}

	/** Starts the activity that the given one started last. */
	public static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		finishAsyncTasks();
		return controller;
	}
}
