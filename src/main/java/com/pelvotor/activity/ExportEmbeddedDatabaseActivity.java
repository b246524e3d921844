/*
 * Exports the app's embedded database to a fixed folder on external storage as soon as it opens,
 * and reports the outcome in a long toast. The activity is both the context and the listener of a
 * SimpleAsyncTask: retrieveObjectInBackground does the export, and its Boolean result or
 * WSException is reported through onTaskCompleted or onTaskRaisedError.
 */
package com.pelvotor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.dalvalix.framework.exception.WSException;
import com.dalvalix.framework.listener.SimpleTaskListener;
import com.dalvalix.framework.task.SimpleAsyncTask;
import com.dalvalix.framework.utils.Log;
import com.pelvotor.utils.EmbeddedDataUtils;

public class ExportEmbeddedDatabaseActivity extends Activity implements
		SimpleTaskListener<Boolean> {

	private SimpleAsyncTask<Boolean> mAsyncTask;

	/**
	 * Built once when the class loads, from the external storage root plus a Pelvotor/embeddeddata
	 * folder; the export passes pelvotor_embedded_data as the name.
	 */
	private static final String ROOT_FILE_PATH = Environment
			.getExternalStorageDirectory()
			+ "/Pelvotor/embeddeddata/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAsyncTask = new SimpleAsyncTask<Boolean>(this, this);
		mAsyncTask.execute();
	}

	@Override
	public void onTaskCancelled() {
	}

	@Override
	public Boolean retrieveObjectInBackground() throws WSException {
		return EmbeddedDataUtils.exportEmbeddedDatabase(this, ROOT_FILE_PATH,
				"pelvotor_embedded_data");
	}

	@Override
	public void onTaskCompleted(Boolean returnedObject) {
		if (returnedObject) {
			Toast.makeText(this, "Embedded database export successful",
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "Embedded database export failure",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onTaskRaisedError(WSException exception) {
		Log.e(this.getClass().getSimpleName(),
				"Error during data retrieval : " + exception.getMessage());
		Toast.makeText(this, "Error during Embedded data retrieval",
				Toast.LENGTH_LONG).show();
	}
}
