package com.pelvotor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalvalix.framework.exception.WSException;
import com.dalvalix.framework.utils.Log;
import com.pelvotor.R;
import com.pelvotor.model.UpdateResult;
import com.pelvotor.provider.BusProvider;
import com.pelvotor.task.PelvotorRetrieveDataTask;
import com.pelvotor.task.PelvotorRetrieveDataTaskListener;
import com.pelvotor.utils.Tools;

public class SplashScreenActivity extends Activity implements PelvotorRetrieveDataTaskListener {

	public static final String INTENT_KEY_UPDATE_RESULTS = "UpdateResultsIntentKey";

	/******************************************************************************
	 * PRIVATE ATTRIBUTES
	 *****************************************************************************/

	private PelvotorRetrieveDataTask mRetrieveDataTask;
	private ProgressBar mPbUpdateProgress;

	/******************************************************************************
	 * LIFECYCLE SUBROUTINES
	 *****************************************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splashscreen);

		// Récupération des éléments d'interface graphique
		mPbUpdateProgress = (ProgressBar) findViewById(R.id.splashscreen_pb_updateprogress);

		// Create retrieve data task
		mRetrieveDataTask = new PelvotorRetrieveDataTask(this);

		// If the extra is absent this is null, and null is what the task receives as its argument
		// array.
		UpdateResult[] updateResults = (UpdateResult[]) getIntent().getSerializableExtra(INTENT_KEY_UPDATE_RESULTS);
		startRetrievingData(updateResults);
	}

	@Override
	protected void onResume() {
		super.onResume();

		BusProvider.getInstance().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}

	/******************************************************************************
	 * PUBLIC SUBROUTINES
	 *****************************************************************************/

	/**
	 * Start process
	 * 
	 * @param updateResults
	 */
	public void startRetrievingData(UpdateResult[] updateResults) {

		Toast.makeText(this, R.string.splashscreen_toast_update_start, Toast.LENGTH_SHORT).show();
		// An AsyncTask instance can run only once; a second execute on it throws
		// IllegalStateException, so it is started from onCreate alone.
		mRetrieveDataTask.execute(updateResults);

	}

	/**
	 * Définition des actions effectuées lorsque les données ont été récupérées
	 */
	@Override
	public void onTaskCompleted() {

		// ... Fire update complete event
		BusProvider.getInstance().post(new RefreshEvent());

		// ... And show toast
		Toast.makeText(this, R.string.splashscreen_toast_update_finish, Toast.LENGTH_SHORT).show();

		// ... display tutorial
		if (!Tools.isTutorialAlreadyDisplayed()) {
			// Si le tutoriel n'a jamais été affiché, le marquer comme déjà affiché et l'afficher
			Tools.setIsTutorialAlreadyDisplayed(true);
			// The flag is stored before the tutorial starts, so a later completion does not open
			// it again. It is started before finish(), so it takes the splash screen's place.
			Intent i = new Intent(this, TutorialActivity.class);
			startActivity(i);
		}

		// ... Finish this activity so it's not visible any more
		finish();
	}

	/**
	 * Définition des actions effectuées lorsqu'une erreur est survenue
	 */
	@Override
	public void onTaskRaisedError(WSException exception) {
		// An error is logged and toasted, then treated as a completion, so the refresh event is
		// still posted and the splash screen still closes.
		Log.e(getClass().getSimpleName(), "Error during update : " + exception.getMessage());

		// ... And show toast
		Toast.makeText(this, exception.getLocalizedMessage(), Toast.LENGTH_LONG).show();

		// ... Call onTaskCompleted
		onTaskCompleted();
	}

	/**
	 * A cancelled task leaves the splash screen open with no further action.
	 */
	@Override
	public void onTaskCancelled() {
		// Nothing
	}

	@Override
	public void onProgressUpdate(int progressValue) {
		// The value is applied unchanged; its meaning depends on the bar's maximum.
		mPbUpdateProgress.setProgress(progressValue);
	}

	/******************************************************************************
	 * INNER CLASS
	 *****************************************************************************/

	public class RefreshEvent {
	}
}
