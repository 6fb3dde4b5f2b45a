/*
 * Names the kind of the active network as a short string.
 */
package com.selrilia.eportal.Networking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * "wifi" or "mobile" for a connected network of that kind, otherwise "not connected".
     */
    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as not connected.
        if (network != null && network.isConnected()) {
            if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
        }
        // This is also returned for a connected network of another kind, such as ethernet.
        return "not connected";
    }
}
