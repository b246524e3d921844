/*
 * Fits the SimpleTaskListener callbacks into the AsyncTask lifecycle. An exception caught on the
 * worker thread is kept in a field, so the main-thread callback can choose between error and
 * success. As with any AsyncTask, each instance runs only once.
 */
package com.dalvalix.framework.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dalvalix.framework.exception.WSException;
import com.dalvalix.framework.listener.SimpleTaskListener;

/**
 * Runs the listener's retrieveObjectInBackground off the main thread, then hands its result to
 * onTaskCompleted, or its WSException to onTaskRaisedError, on the main thread.
 */
public class SimpleAsyncTask<ReturnType> extends AsyncTask<Void, Void, ReturnType> {

	private SimpleTaskListener<ReturnType> taskListener;

	/**
	 * Written on the worker thread and read in onPostExecute. AsyncTask runs the second after the
	 * first, so the value is seen there.
	 */
	private WSException raisedException;

	/**
	 * The context is not used.
	 */
	public SimpleAsyncTask(Context context, SimpleTaskListener<ReturnType> taskListener) {
		super();
		this.taskListener = taskListener;
	}

	@Override
	protected ReturnType doInBackground(Void... params) {
		try {
			return taskListener.retrieveObjectInBackground();
		} catch (WSException e) {
			raisedException = e;
			// This null result is never passed on, because onPostExecute checks the stored
			// exception first.
			return null;
		}
	}

	@Override
	protected void onPostExecute(ReturnType result) {
		// A listener that returns null without throwing still reaches onTaskCompleted, with null.
		if (raisedException != null) {
			taskListener.onTaskRaisedError(raisedException);
		} else {
			taskListener.onTaskCompleted(result);
		}
	}

	@Override
	protected void onCancelled() {
		// After a cancel, AsyncTask calls this instead of onPostExecute, so neither of the
		// completion callbacks runs.
		taskListener.onTaskCancelled();
	}
}
