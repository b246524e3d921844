/*
 * Application base class that saves its context in a static field at startup. Static helpers such
 * as PreferencesUtil can then reach a context without being handed one.
 */
package com.dalvalix.framework;

import android.app.Application;
import android.content.Context;

/**
 * Base application; keeps the application context for code that has no context of its own.
 */
public class ITApplication extends Application {

	/**
	 * Null until onCreate runs, so nothing may read it earlier.
	 */
	private static Context itApplicationContext;

	@Override
	public void onCreate() {
		super.onCreate();
		itApplicationContext = getApplicationContext();
	}

	public static Context getItApplicationContext() {
		return itApplicationContext;
	}
}
