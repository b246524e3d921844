/*
 * Shows a Twitter profile page in a WebView, or a text notice when the device is offline.
 * newInstance stores the tab language in the arguments. onCreate turns it, together with the
 * build's app type, into the page address and the error text. onCreateView then either loads the
 * page, with the host activity's progress dialog shown while each page loads, or fills the
 * layout's container with the message.
 */
package com.cyvenix.fragment;

import android.graphics.Bitmap;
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
import com.dalvalix.framework.utils.ConnectivityUtils;
import com.pelvotor.BuildConfig;
import com.pelvotor.R;
import com.pelvotor.activity.parent.PelvotorFragmentActivity;
import com.pelvotor.model.AppType;

/**
 * Shows the Twitter page in a WebView, as FacebookFragment does for Facebook (same layout). JPR
 * builds pick the page and the error text by the tab language.
 */
public class TwitterFragment extends SherlockFragment {

	/**
	 * Both are set in onCreate only when arguments exist; otherwise they keep these initial
	 * values.
	 */
	private String webLink = "";
	private String errorMsg = "";

	public final static TwitterFragment newInstance(SocialFeedActivity.TAB_TYPE lang) {
		TwitterFragment f = new TwitterFragment();
		// The capacity is one because only the language goes in. The key must match the one
		// onCreate reads.
		final Bundle bdl = new Bundle(1);
		bdl.putSerializable("extra_lang", lang);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			if (BuildConfig.APP_TYPE == AppType.JPR) {
				// Any value other than TAB_FR, including a missing one that reads as null, gets
				// the English page.
				if (getArguments().getSerializable("extra_lang") == SocialFeedActivity.TAB_TYPE.TAB_FR) {
					webLink = "https://twitter.com/examplefestivalfr";
					errorMsg = "Impossible de charger le flux Twitter";
				} else {
					webLink = "https://twitter.com/examplefestivalen";
					errorMsg = "Can not load Twitter page";
				}
			} else {
				// Other app types have one page whatever the tab, with the French message.
				webLink = "https://twitter.com/examplefringe";
				errorMsg = "Impossible de charger le flux Twitter";
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's XML layout params are not applied here. The
		// fragment machinery attaches the returned view.
		View fragmentView = inflater.inflate(R.layout.fragment_jpr_facebook, null);
		// Offline, the container shows a centred white message instead of the page.
		if (ConnectivityUtils.isNetworkAvailable()) {
			final WebView webView = (WebView) fragmentView.findViewById(R.id.fb_webview);
			// The client is set before loadUrl so that the first page's start and finish reach it.
			// The host activity must be a PelvotorFragmentActivity for the casts below.
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// Page callbacks can arrive after the fragment is detached, when getActivity
					// returns null. The check then skips the dialog.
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
			// Removes the WebView and anything else in the container, leaving only the message.
			ll_container.removeAllViews();
			ll_container.addView(textView);
		}
		return fragmentView;
	}
}
