/*
 * Shows a social network page inside a WebView, or a centered message when the device has no
 * connected network. newInstance puts the tab type into the fragment arguments. onCreate uses it,
 * together with BuildConfig.APP_TYPE, to pick the page address and the offline message.
 * onCreateView checks connectivity once: it either loads the page, with the host activity's
 * progress dialog shown while a page loads, or replaces the layout's container content with the
 * message.
 */
package com.pelvotor.fragment;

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

public class InstagramWebFragment extends SherlockFragment {

    private SocialFeedActivity.TAB_TYPE lang_version;

    /**
     * Both stay empty when the fragment has no arguments, so that case loads an empty address or
     * shows an empty message.
     */
    private String webLink ="";

    private String errorMsg = "";



    /**
     * The tab type is kept in the arguments Bundle, so it is still there when the system recreates
     * the fragment.
     */
    public static final InstagramWebFragment newInstance(SocialFeedActivity.TAB_TYPE lang){
        InstagramWebFragment f = new InstagramWebFragment();
        Bundle bdl = new Bundle(1);
        bdl.putSerializable("extra_lang",lang);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            // The tab language is read only for AppType.JPR builds. There, TAB_FR gets the French
            // page and message, and any other tab gets the English ones.
            if(BuildConfig.APP_TYPE == AppType.JPR){
                lang_version = (SocialFeedActivity.TAB_TYPE)getArguments().getSerializable("extra_lang");
                if(lang_version == SocialFeedActivity.TAB_TYPE.TAB_FR) {
                    webLink = "https://www.facebook.com/examplecomedyfr";
                    errorMsg = "Impossible de charger le flux Facebook";

                }else{
                    webLink = "https://www.facebook.com/examplecomedyen";
                    errorMsg = "Can not load Facebook page";
                }
            }else{
                // Every other app type gets the same fixed page and the French message, whatever
                // tab was passed.
                webLink = "https://www.instagram.com/examplefest/?hl=fr";
                errorMsg = "Impossible de charger le flux Facebook";
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_jpr_facebook, null);

        // Connectivity is checked only when the view is created; the fragment never switches views
        // later when the network state changes.
        if(isNetworkAvailable()){
            WebView webView = (WebView)fragmentView.findViewById(R.id.fb_webview);
            // The progress dialog is shown on each page start and hidden on each finish. The cast
            // requires the host activity to be a PelvotorFragmentActivity.
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    ((PelvotorFragmentActivity)getActivity()).showProgressDialog();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    ((PelvotorFragmentActivity)getActivity()).hideProgressDialog();
                }

            });
            webView.loadUrl(webLink);
            webView.getSettings().setJavaScriptEnabled(true);

        }else{
            TextView textView = new TextView(getActivity());
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER);
            textView.setText(errorMsg);
            textView.setTextColor(getResources().getColor(android.R.color.white));
            LinearLayout ll_container= (LinearLayout)fragmentView.findViewById(R.id.fb_ll_container);
            // Clears everything in the container, including the WebView, so only the message is
            // left.
            ll_container.removeAllViews();
            ll_container.addView(textView);
        }
        return fragmentView;
    }

    /**
     * Returns true only when there is an active network and it reports itself as connected. A null
     * active network, meaning no default network, counts as unavailable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
