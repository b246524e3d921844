/*
 * Opens a URL from the intent in a full-screen WebView built in code, with JavaScript enabled. A
 * boolean extra picks the Zoopass title and menu entry or the ticket-buying title. Both values are
 * saved and read back so a recreated activity reloads the same page. The inner client keeps every
 * followed link inside the view and shows a progress dialog from each page start to its finish.
 * Back steps through the WebView history before leaving the activity.
 */
package com.pelvotor.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dalvalix.framework.utils.StringUtils;
import com.pelvotor.R;
import com.pelvotor.activity.parent.PelvotorFragmentActivity;
import com.pelvotor.model.SlidingMenuItem;

public class WebViewActivity extends PelvotorFragmentActivity {

    // intent keys
    public static final String INTENT_KEY_URL = "IntentKeyUrl";
    public static final String INTENT_KEY_IS_ZOOPASS = "IntentKeyIsZoopass";

    private String mUrl;
    private boolean mIsZoopass;
    private WebView mWebView;
    private PelvotorWebViewClient mWebViewClient;
    private LinearLayout mMainLayout;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // check the saved instance or the intent
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString(INTENT_KEY_URL);
            // Defaults to false when the key is absent, so a missing flag means the ticket-buying
            // page.
            mIsZoopass = savedInstanceState.getBoolean(INTENT_KEY_IS_ZOOPASS, false);
        } else {
            mUrl = getIntent().getStringExtra(INTENT_KEY_URL);
            mIsZoopass = getIntent().getBooleanExtra(INTENT_KEY_IS_ZOOPASS, false);
        }
        // The title and menu entry are set before the URL check, so they are applied even when the
        // activity is about to finish.
        if (mIsZoopass) {
            setActionBarTitle(R.string.actionbar_title_zoopass);
            setCurrentMenuAction(SlidingMenuItem.MENU_ITEM_ACTION.MENU_MY_ZOOPASS);
        } else {
            setActionBarTitle(R.string.actionbar_title_buy_tickets);
        }

        // check the URL
        if (StringUtils.isNullOrEmpty(mUrl)) {
            finish();
            return;
        }

        mMainLayout = new LinearLayout(this);
        // One MATCH_PARENT params object is used both for the layout and for adding the WebView,
        // so the page fills the screen.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mMainLayout.setLayoutParams(layoutParams);

        mWebView = new WebView(this);
        mWebViewClient = new PelvotorWebViewClient();
        mWebView.setWebViewClient(mWebViewClient);

        // activate the javascript engine
        mWebView.getSettings().setJavaScriptEnabled(true);

        // display the web view
        mMainLayout.addView(mWebView, layoutParams);
        setContentView(mMainLayout);

        // load the url into the web view
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page in the WebView while it has history, and only then closes
        // the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Restored in onCreate's saved-state branch; the page is reloaded from this URL, not from
        // the WebView's own state.
        outState.putString(INTENT_KEY_URL, mUrl);
        outState.putBoolean(INTENT_KEY_IS_ZOOPASS, mIsZoopass);
        super.onSaveInstanceState(outState);
    }

    /**
     * Pelvotor WebView client
     */
    private class PelvotorWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded into the same view, and returning true tells the WebView the
            // host has handled it, so no other app is opened.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The dialog appears at each page start and is hidden in onPageFinished.
            showProgressDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressDialog();
        }
    }
}
