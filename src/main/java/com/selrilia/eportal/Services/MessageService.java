/*
 * Checks for new messages once on a background thread: UpdateDB.messages reports "new" to post
 * notification id 1, then the service stops itself. The isRunning flag keeps a second start
 * command from restarting the thread, and START_STICKY lets the system recreate the service.
 */
package com.selrilia.eportal.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.selrilia.eportal.AppNotification;
import com.selrilia.eportal.Database.UpdateDB;
import com.selrilia.eportal.R;

public class MessageService extends Service {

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

        if (!this.isRunning) {
            this.isRunning = true;
            this.backgroundThread.start();
        }

        return START_STICKY;

    }

    private Runnable myTask = new Runnable() {
        public void run() {

            new UpdateDB(context, new UpdateDB.Completed() {
                @Override
                public void refreshed(String msg) {
                    if (msg.equals("new")) {
                        new AppNotification(context).showNotification(1, context, "Messages Alert", "Click to check your new Messages", R.mipmap.ic_launcher);
                    }
                }

            }).messages();


            // Runs once messages() returns, ending the service from its worker thread.
            stopSelf();

        }
    };
}
