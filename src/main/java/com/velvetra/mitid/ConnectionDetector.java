package com.velvetra.mitid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection, from the system's connectivity service.
 */
public class ConnectionDetector {
    private final Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a device with no active network both count as
        // offline.
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        // True only when the active network is actually connected.
        return info != null && info.isConnected();
    }
}
