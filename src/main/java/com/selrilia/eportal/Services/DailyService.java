/*
 * Checks for new materials on a single background thread. UpdateDB.update runs first, and its
 * callback calls getNotes; an answer of "new" posts notification id 0. The service then stops
 * itself.
 */
package com.selrilia.eportal.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.selrilia.eportal.AppNotification;
import com.selrilia.eportal.Database.UpdateDB;
import com.selrilia.eportal.R;

/**
 * Background service to check for new materials
 */

public class DailyService extends Service {

    private boolean isRunning;
    private Thread backgroundThread;
    Context context;
    Boolean type;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        isRunning = false;
        backgroundThread = new Thread(myTask);
        context = this;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A Thread can be started only once, so repeated start commands while the flag is set do
        // nothing.
        if (!this.isRunning) {
            this.isRunning = true;
            this.backgroundThread.start();
        }

        // Asks the system to recreate the service if it is killed.
        return START_STICKY;

    }

    private Runnable myTask = new Runnable() {
        public void run() {


            new UpdateDB(context, refreshed -> new UpdateDB(context, refreshed1 -> {
                if (refreshed1.equals("new")) {
                    new AppNotification(context).showNotification(0, context, "Materials Alert", "You have a new material, click to check datails", R.mipmap.ic_launcher);
                }
            }).getNotes()).update();


            stopSelf();

        }
    };
}
