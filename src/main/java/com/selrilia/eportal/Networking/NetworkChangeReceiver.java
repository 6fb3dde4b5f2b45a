/*
 * On a connectivity broadcast, checks for a mobile or Wi-Fi link and then asks
 * CheckIFServerIsReachable whether the server answers. When it does, pending messages are sent
 * through RemoteDB.
 */
package com.selrilia.eportal.Networking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrilia.eportal.Database.RemoteDB;
import com.selrilia.eportal.Device.DeviceInfo;

public class NetworkChangeReceiver extends BroadcastReceiver implements CheckIFServerIsReachable.isComplete {

    /**
     * Static so that isReachable, called later by the task, can reach the context of the latest
     * broadcast.
     */
    static Context context;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        NetworkChangeReceiver.context = context;
        if (new DeviceInfo(context).deviceisConnected()){
            /* call AsyncTask */
            new CheckIFServerIsReachable(context, this).execute();

        }

    }

    @Override
    public void isReachable(boolean reachable) {
        if (reachable) {
            // Sends the chat messages stored unsent while the server could not be reached.
            new RemoteDB(context, new RemoteDB.getComplete() {
                @Override
                public void refreshed(String value) {
                }
            }).sendMessages();
        }
    }
}
