/*
 * Starts the Services.Autostart service when this receiver gets a broadcast, but only on systems
 * older than Lollipop.
 */
package com.selrilia.eportal.Recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class Autostart extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent pushIntent = new Intent(context, com.selrilia.eportal.Services.Autostart.class);
        // On Lollipop and later the broadcast is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            context.startService(pushIntent);

    }
}
