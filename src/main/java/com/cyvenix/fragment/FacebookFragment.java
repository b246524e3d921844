/*
 * Shows a social page in a WebView when a network connection is active, or a centered white error
 * message in its place when not. newInstance passes the tab language through the arguments.
 * onCreate turns the build's app type and that language into the page link and the message text,
 * and onCreateView picks the online or offline view. While a page loads, the WebView client's
 * callbacks show and hide the host activity's progress dialog.
 */
package com.cyvenix.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.cyvenix.activity.SocialFeedActivity;
import com.pelvotor.BuildConfig;
import com.pelvotor.R;
import com.pelvotor.activity.parent.PelvotorFragmentActivity;
import com.pelvotor.model.AppType;

public class FacebookFragment extends SherlockFragment {

	/**
	 * Set only for the JPR app type, from the "extra_lang" argument.
	 */
	private SocialFeedActivity.TAB_TYPE lang_version;
	private String webLink = "";
	private String errorMsg = "";

	/**
	 * The language goes into the arguments bundle under the key onCreate reads, so it is available
	 * again when the fragment is recreated.
	 */
	public final static FacebookFragment newInstance(SocialFeedActivity.TAB_TYPE lang) {
		FacebookFragment f = new FacebookFragment();
		final Bundle bdl = new Bundle(1);
		bdl.putSerializable("extra_lang", lang);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Only the JPR build depends on the language: TAB_FR gets the French link and message,
			// and any other tab gets the English ones. Other app types use one fixed link with a
			// French message.
			if (BuildConfig.APP_TYPE == AppType.JPR) {
				lang_version = (SocialFeedActivity.TAB_TYPE) getArguments().getSerializable("extra_lang");
				if (lang_version == SocialFeedActivity.TAB_TYPE.TAB_FR) { // French version
					webLink = "https://www.facebook.com/examplefestivalfr";
					errorMsg = "Impossible de charger le flux Facebook";
				} else { // English version
					webLink = "https://www.facebook.com/examplefestivalen";
					errorMsg = "Can not load Facebook page";
				}
			}else {
				webLink = "https://www.facebook.com/examplefringe";
				errorMsg = "Impossible de charger le flux Facebook";
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_jpr_facebook, null);
		// The choice is made once, when the view is built; a connection lost or regained later
		// does not swap the views.
		if (isNetworkAvailable()) {
			final WebView webView = (WebView) fragmentView.findViewById(R.id.fb_webview);
			webView.setWebViewClient(new WebViewClient() {

				// The cast requires the host activity to be a PelvotorFragmentActivity. The
				// progress dialog is shown on each page start and hidden on each finish, while the
				// fragment is still attached to it.
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					if (getActivity() != null)
						((PelvotorFragmentActivity) getActivity()).showProgressDialog();
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					if (getActivity() != null)
						((PelvotorFragmentActivity) getActivity()).hideProgressDialog();
				}
			});
			webView.loadUrl(webLink);
			webView.getSettings().setJavaScriptEnabled(true);
		} else {
			TextView textView = new TextView(getActivity());
			textView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			textView.setGravity(Gravity.CENTER);
			textView.setText(errorMsg);
			textView.setTextColor(getResources().getColor(android.R.color.white));
			LinearLayout ll_container = (LinearLayout) fragmentView
					.findViewById(R.id.fb_ll_container);
			// The layout's children are dropped so the message fills the container alone.
			ll_container.removeAllViews();
			ll_container.addView(textView);
		}
		return fragmentView;
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// True only for an active network that reports itself connected; with no active network
		// the info is null and this returns false.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
