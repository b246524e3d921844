/*
 * Dialog fragment that wraps a spinner-style ProgressDialog with no message, which the user cannot
 * dismiss.
 */
package com.cyvenix.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

/**
 * Indeterminate progress dialog shown and hidden by PelvotorFragmentActivity.
 */
public class ProgressDialogFragment extends SherlockDialogFragment {

	// TAG
	public static final String TAG = ProgressDialogFragment.class.getSimpleName() + ".TAG";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Not cancelable: only hideProgressDialog closes it, so the activity's flag stays right.
		setCancelable(false);
		ProgressDialog dialog = new ProgressDialog(getActivity());
		// Indeterminate, so nobody has to feed a progress value to it.
		dialog.setIndeterminate(true);
		return dialog;
	}
}
