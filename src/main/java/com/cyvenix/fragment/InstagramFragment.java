/*
 * Shows a grid of images from one user's recent media on the Instagram API, asking for further
 * pages while more are wanted. fetchImagesUrls and getAccessToken do their network work on new
 * threads and report through mHandler, which handles each result on the thread that created it.
 * Depending on the result, it stores a token and starts fetching, or it builds or refreshes the
 * grid and asks for the next page. A separate OAuth path puts a login WebView in the layout,
 * catches the redirect carrying the code and trades that code for a token. Tapping a grid cell
 * opens the image in ImageDialogFragment.
 */
package com.cyvenix.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dalvalix.framework.utils.PreferencesUtil;
import com.dalvalix.framework.utils.StringUtils;
import com.cyvenix.activity.SocialFeedActivity;
import com.cyvenix.adapter.ImageAdapter;
import com.cyvenix.model.instagram.SearchTagResult;
import com.cyvenix.model.instagram.SearchTagResultImages;
import com.cyvenix.model.instagram.SearchTagResultList;
import com.cyvenix.utils.Constants;
import com.pelvotor.BuildConfig;
import com.pelvotor.R;
import com.pelvotor.activity.parent.PelvotorFragmentActivity;
import com.pelvotor.model.AppType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

public class InstagramFragment extends SherlockFragment {
	/**
	 * One mapper is shared by every instance; unknown JSON properties are ignored instead of
	 * failing the parse.
	 */
	private static ObjectMapper sMapper;
	static {
		sMapper = new ObjectMapper();
		sMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	/**
	 * These are the message codes for mHandler. For errors, arg1 tells which step failed:
	 * RESULT_TOKEN_OK for the token request, RESULT_FETCHING_OK for a fetch.
	 */
	private static final int RESULT_ERROR = 0;
	private static final int RESULT_TOKEN_OK = 1;
	private static final int RESULT_FETCHING_OK = 2;
	public static final String PREF_KEY_ACCESS_TOKEN = "ACCESS_TOKEN";
	public static final String MESSAGE_KEY_NEXT_URL = "NEXT_URL";
	/**
	 * Set in onActivityCreated and cast to PelvotorFragmentActivity wherever the progress dialog
	 * is used, so the host must be one.
	 */
	private Context mContext;
	private String userID;
	/**
	 * Empty until the first fetch builds it, then replaced by each page's next URL.
	 */
	private String requestUrl;
	private String authURL;
	private String tokenURL;
	/**
	 * Written by the token thread before it sends its message, and read by the handler when it
	 * stores the token.
	 */
	private String accessToken;
	private String tagSearch;
	private ImageAdapter imageAdapter;
	private GridView gridView;
	private WebView webView;
	private LinearLayout mainLayout;
	/**
	 * Shared with the ImageAdapter, so appending here and then notifying the adapter is what
	 * updates the grid.
	 */
	private ArrayList<SearchTagResultImages> listImages = new ArrayList<SearchTagResultImages>();

	private SocialFeedActivity.TAB_TYPE lang_version;

	/**
	 * Bound to the looper of the thread that builds the fragment, so every result from the worker
	 * threads is handled there, and each one first hides the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			((PelvotorFragmentActivity)mContext).hideProgressDialog();
			switch (msg.what) {
			case RESULT_TOKEN_OK:
				PreferencesUtil.setStringValueFromPreferences(PREF_KEY_ACCESS_TOKEN, accessToken);
				fetchImagesUrls();
				break;

			case RESULT_FETCHING_OK:
				// The first successful page builds the grid. Later pages only notify the adapter,
				// because the page's images were already appended to the shared listImages.
				if (gridView == null)
					initGridViewLayout();
				else
					imageAdapter.notifyDataSetChanged();
				// Paging goes on while fewer than Constants.INSTAGRAM_NUM_LIMIT images are held
				// and the page gave a next URL. For example, with a limit of 20, a first page of
				// 12 images starts a second fetch, and a second page of 12 stops at 24. Only items
				// of type image count, so a page of other media still moves on without adding to
				// the total.
				if (listImages.size() < Constants.INSTAGRAM_NUM_LIMIT) {
					String nextUrl = msg.getData().getString(MESSAGE_KEY_NEXT_URL);
					if (!StringUtils.isNullOrEmpty(nextUrl)) {
						requestUrl = nextUrl;
						fetchImagesUrls();
					}
				}
				break;

			case RESULT_ERROR:
				if (msg.arg1 == RESULT_TOKEN_OK) {
					Toast.makeText(mContext, R.string.error_getting_token, Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == RESULT_FETCHING_OK) {
					Toast.makeText(mContext, R.string.error_getting_images, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	public final static InstagramFragment newInstance(SocialFeedActivity.TAB_TYPE lang) {
		InstagramFragment f = new InstagramFragment();
		final Bundle bdl = new Bundle(1);
		bdl.putSerializable("extra_lang", lang);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only these two app types set userID, which initRequestUrl puts into the request path.
		if (BuildConfig.APP_TYPE == AppType.JPR) {
			userID = "262656830";
		}else if(BuildConfig.APP_TYPE == AppType.PELVOTOR) {
			userID = "189842649";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_jpr_instagram, container, false);
		mainLayout = (LinearLayout) fragmentView.findViewById(R.id.ll_instagram);
		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The context is set before the first fetch starts, so the handler can use it when the
		// result arrives.
		mContext = getActivity();
		((PelvotorFragmentActivity)mContext).showProgressDialog();
		fetchImagesUrls();
	}

	/**
	 * With no stored token the login flow starts. With a stored token, the token is loaded and a
	 * fetch begins only while no images are held yet, so a repeat call does not refetch.
	 */
	private void checkAuth() {
		if (StringUtils.isNullOrEmpty(PreferencesUtil.getStringValueFromPreferences(PREF_KEY_ACCESS_TOKEN, null))) {
			authenticateUser();
		} else {
			if (listImages.size() == 0) {
				accessToken = PreferencesUtil.getStringValueFromPreferences(PREF_KEY_ACCESS_TOKEN, null);
				fetchImagesUrls();
			}
		}
	}

	/**
	 * Both URLs carry Constants.CALLBACKURL as redirect_uri, which is the prefix AuthWebViewClient
	 * intercepts. The client secret goes only in the token request's POST body, never in a URL.
	 */
	private void initUrls() {
		authURL = "https://api.instagram.com/oauth/authorize/?client_id=" + getString(R.string.instagram_client_id) +
				"&redirect_uri=" + Constants.CALLBACKURL +
				"&response_type=code&display=touch&scope=likes+comments+relationships";


		tokenURL = "https://api.instagram.com/oauth/access_token?client_id=" + getString(R.string.instagram_client_id) +
				"&redirect_uri=" + Constants.CALLBACKURL +
				"&grant_type=authorization_code";
	}

	private void initRequestUrl() {

		// The request carries the client id in its query, not accessToken.
		requestUrl = "https://api.instagram.com/v1/users/" + userID + "/media/recent/?client_id=" + getString(R.string.instagram_client_id);
	}

	// Authentication - STEP 1
	private void authenticateUser() {
		// The login page is shown inside the fragment's own layout, and AuthWebViewClient watches
		// its navigation.
		initUrls();
		((PelvotorFragmentActivity)mContext).showProgressDialog();
		webView = new WebView(mContext);
		webView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new AuthWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(authURL);
		mainLayout.addView(webView);
	}

	// Authentication - STEP 2
	private void getAccessToken(final String code) {
		// Runs off the UI thread and always reports through mHandler with arg1 = RESULT_TOKEN_OK. On
		// success, the handler stores the token and starts fetching.
		new Thread() {
			@Override
			public void run() {
				// A failure in the request, the read or the JSON parse, or a missing access_token
				// field, lands in the catch and turns the result into RESULT_ERROR.
				int result = RESULT_TOKEN_OK;
				try {
					URL url = new URL(tokenURL);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);

					OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
					// The body is a form-encoded string with the client id, secret, grant type,
					// redirect URI and the code from the redirect.
					writer.write("client_id=" + getString(R.string.instagram_client_id) +
							"&client_secret=" + getString(R.string.instagram_client_secret) +
							"&grant_type=authorization_code" +
							"&redirect_uri=" + Constants.CALLBACKURL +
							"&code=" + code);
					writer.flush();
					String response = StringUtils.streamToString(urlConnection.getInputStream());
					JSONObject jsonObj = (JSONObject) new JSONTokener(response).nextValue();
					accessToken = jsonObj.getString("access_token");
					Log.i("", "Got access token");

				} catch (Exception ex) {
					result = RESULT_ERROR;
					ex.printStackTrace();
				}

				mHandler.sendMessage(mHandler.obtainMessage(result, RESULT_TOKEN_OK, 0));
			}
		}.start();
	}

	// Fetching - STEP 3

	private void fetchImagesUrls() {
		new Thread() {
			@Override
			public void run() {
				int result = RESULT_FETCHING_OK;
				String next_url = "";
				try {
					// A null or empty requestUrl means no page has been fetched yet, so the first
					// page URL is built; later calls reuse the next URL the handler stored.
					if (StringUtils.isNullOrEmpty(requestUrl)) {
						initRequestUrl();
					}
					URL url = new URL(requestUrl);
					HttpURLConnection urlConnection = (HttpURLConnection) url
							.openConnection();
					// The page's images are handed to the handler's thread, which appends them to
					// listImages before it handles this fetch's message.
					next_url = parseJsonContent(urlConnection.getInputStream());

				} catch (Exception ex) {
					result = RESULT_ERROR;
					ex.printStackTrace();
				}

				Bundle data = new Bundle();
				data.putString(MESSAGE_KEY_NEXT_URL, next_url);
				Message message = mHandler.obtainMessage(result, RESULT_FETCHING_OK, 0);
				message.setData(data);
				mHandler.sendMessage(message);
			}
		}.start();
	}

	private void initGridViewLayout() {
		// The login WebView, if one was added, is removed so the grid takes its place.
		if (webView != null) {
			mainLayout.removeView(webView);
		}
		imageAdapter = new ImageAdapter(mContext, listImages);
		gridView = new GridView(mContext);
		gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		// The column count adapts to the width, with each column 150 pixels wide.
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setColumnWidth(150);
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				FragmentManager fm = getActivity().getSupportFragmentManager();
				// The position indexes listImages directly, the same list the adapter shows, and
				// the dialog gets the image's small version.
				ImageDialogFragment imgDialogFragment = ImageDialogFragment.newInstance(listImages.get(position).getSmallImage().getUrl());
				imgDialogFragment.show(fm, ImageDialogFragment.TAG);
			}
		});
		mainLayout.addView(gridView);
	}

	private String parseJsonContent(InputStream response) {
		SearchTagResultList searchTagResultList = new SearchTagResultList();
		try {
			// If reading or mapping fails, the exception is printed and the fresh result list made
			// above stays in place.
			searchTagResultList = sMapper.readValue(response,
					SearchTagResultList.class);

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		final ArrayList<SearchTagResultImages> pageImages = new ArrayList<SearchTagResultImages>();
		for (SearchTagResult searchTagResult : searchTagResultList.getListResults()) {
			// Only entries whose type is exactly "image" are kept; other media types are dropped.
			if (searchTagResult.getType().equals("image")) {
				pageImages.add(searchTagResult.getSearchTagResultImages());
			}
		}
		// The adapter reads listImages on the handler's thread, so it is only changed there.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listImages.addAll(pageImages);
			}
		});
		// The returned URL is what the fetch thread passes to the handler under
		// MESSAGE_KEY_NEXT_URL.
		return searchTagResultList.getPagination().getNext_url();
	}

	public class AuthWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			// Returning false for other URLs lets the WebView load them itself, which keeps the
			// login pages working.
			boolean result = false;
			// Intercepting the callback keeps the WebView from navigating to it. The code is the
			// callback's "code" parameter, null when the user denied access.
			if (url.startsWith(Constants.CALLBACKURL)) {

				getAccessToken(Uri.parse(url).getQueryParameter("code"));

				result = true;
			}
			return result;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// mContext is null until onActivityCreated, so the dialog is hidden only once it is
			// set.
			if(mContext!=null)
				((PelvotorFragmentActivity)mContext).hideProgressDialog();
		}
	}
}
