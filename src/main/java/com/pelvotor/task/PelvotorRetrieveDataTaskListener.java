package com.pelvotor.task;

import com.dalvalix.framework.exception.WSException;

/**
 * Receives progress from 0 to 100 and the outcome of PelvotorRetrieveDataTask.
 */
public interface PelvotorRetrieveDataTaskListener {
	public void onTaskCompleted();

	public void onProgressUpdate(int progress);

	public void onTaskCancelled();

	public void onTaskRaisedError(WSException e);
}
