/*
 * Shows one image, loaded by Picasso from a URL, in a dialog without a title, and tapping the
 * image dismisses it. The URL travels in the arguments and is read in onCreate, while an optional
 * listener hears of every dismissal.
 */
package com.cyvenix.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.dalvalix.framework.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.pelvotor.R;

public class ImageDialogFragment extends SherlockDialogFragment implements View.OnClickListener {

	// TAG
	public static final String TAG = ImageDialogFragment.class.getSimpleName() + ".TAG";

	// Arguments
	public static String ALERT_DIALOG_IMAGE_URL = "image_url";

	// UI elements
	private ImageView mImage;

	private String imageUrl;
	private ImageDialogListener imageDialogListener;

	public interface ImageDialogListener {

		public void onDismiss();
	}

	public final static ImageDialogFragment newInstance(String imageUrl) {
		ImageDialogFragment f = new ImageDialogFragment();
		final Bundle arguments = new Bundle();
		arguments.putString(ALERT_DIALOG_IMAGE_URL, imageUrl);
		f.setArguments(arguments);
		return f;
	}

	/**
	 * The listener is kept in a field, not in the arguments, so only this instance holds it.
	 */
	public final static ImageDialogFragment newInstance(String imageUrl, ImageDialogListener imageDialogListener) {
		ImageDialogFragment f = newInstance(imageUrl);
		f.imageDialogListener = imageDialogListener;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Variables
		if (getArguments() != null) {
			imageUrl = getArguments().getString(ALERT_DIALOG_IMAGE_URL);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dialog_image, container);
		initUIElements(view);
		// This runs before the dialog's content view is set, as a window feature request requires.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		return view;
	}

	private void initUIElements(View view) {
		// ImageView
		mImage = (ImageView) view.findViewById(R.id.zoom_iv_image);
		// With a null or empty URL nothing is loaded and the view keeps whatever the layout gives
		// it; the click listener is still attached.
		if (!StringUtils.isNullOrEmpty(imageUrl)) {
			Picasso.with(getActivity()).load(imageUrl).into(mImage);
		}
		mImage.setOnClickListener(this);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The listener is told before the base class finishes the dismissal.
		if (imageDialogListener != null) {
			imageDialogListener.onDismiss();
		}
		super.onDismiss(dialog);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
