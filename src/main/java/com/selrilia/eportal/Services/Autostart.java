/*
 * Schedules the daily, message and notification alarms through Alarms each time it is started via
 * the legacy onStart callback; binding is refused by returning null, and a toast is shown on
 * destroy.
 */
package com.selrilia.eportal.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.selrilia.eportal.Alarms;

public class Autostart extends Service {
    private static final String TAG = "MyService";
    Context context;
    @Override
    public void onCreate() {

        context = this;


    }
    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }
    @Override
    public void onDestroy() {

        Toast.makeText(this, "My Service Stopped", Toast.LENGTH_LONG).show();

    }
    @Override
    public void onStart(Intent intent, int startid) {

        new Alarms(this).startDailyAlarm();
        new Alarms(this).startMessageAlarm();
        new Alarms(this).startNotificationAlarm();
    }

}
