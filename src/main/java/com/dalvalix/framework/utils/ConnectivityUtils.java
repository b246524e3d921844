package com.dalvalix.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalvalix.framework.ITApplication;

public class ConnectivityUtils {

    /**
     * Check if there is an active network
     *
     * @return true if an active network is available
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ITApplication
                .getItApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Any non-null active network counts as available; its connected state is never checked.
        return activeNetworkInfo != null;
    }


}
