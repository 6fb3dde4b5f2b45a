/*
 * Refreshes local data through UpdateDB.update on a background thread. In the callback it reads
 * the count of unchecked notifications from the local database and, when that count is above zero,
 * posts notification id 2 with it. The thread runs once and then stops the service.
 */
package com.selrilia.eportal.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.selrilia.eportal.AppNotification;
import com.selrilia.eportal.Database.DBHandler;
import com.selrilia.eportal.Database.UpdateDB;
import com.selrilia.eportal.R;

public class NotificationService extends Service {

    private boolean isRunning;
    private Thread backgroundThread;
    Context context;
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

        if (!this.isRunning) {
            this.isRunning = true;
            this.backgroundThread.start();
        }

        return START_STICKY;

    }

    private Runnable myTask = new Runnable() {
        public void run() {


            new UpdateDB(context,  new UpdateDB.Completed() {
                // The msg argument is ignored; only the local count decides whether to notify.
                @Override
                public void refreshed(String msg) {

                    DBHandler dbHandler = new DBHandler(context, null, null, 1);
                    if (dbHandler.getUncheckedNotification()>0) {
                        // The count is read again for the text, giving for example "You have 3
                        // unchecked Notification, Click to check details".
                        new AppNotification(context).showNotification(2, context, "New Notifications Alert", "You have "+dbHandler.getUncheckedNotification()+" unchecked Notification, Click to check details", R.mipmap.ic_launcher);
                    }
                }

            }).update();


            stopSelf();

        }
    };
}
