/*
 * Starts DailyService on each broadcast received, but only on Android versions before Lollipop; on
 * newer versions it does nothing.
 */
package com.selrilia.eportal.Recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selrilia.eportal.Services.DailyService;

public class DailyAlertReciever extends BroadcastReceiver {

    /**
     * The system creates receivers through this no-argument constructor.
     */
    public DailyAlertReciever() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent pushIntent = new Intent(context, DailyService.class);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            context.startService(pushIntent);

    }
}
