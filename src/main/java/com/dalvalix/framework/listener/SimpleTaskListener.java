/*
 * Callbacks for a background task: one method produces the result, three others receive success,
 * cancellation or a WSException.
 */
package com.dalvalix.framework.listener;

import com.dalvalix.framework.exception.WSException;

public interface SimpleTaskListener<ReturnType> {
	public ReturnType retrieveObjectInBackground() throws WSException;
	public void onTaskCompleted(ReturnType response);
	public void onTaskCancelled();
	public void onTaskRaisedError(WSException exception);
}
