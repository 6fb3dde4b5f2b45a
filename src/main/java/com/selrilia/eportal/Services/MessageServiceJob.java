/*
 * Checks for new messages and then keeps polling. One thread runs a single UpdateDB.messages check
 * whose callback ends the job. A second thread repeats the check 40 times, 15 seconds apart, and
 * posts notification id 1 whenever the answer is "new".
 */
package com.selrilia.eportal.Services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.util.Log;

import com.selrilia.eportal.AppNotification;
import com.selrilia.eportal.Database.UpdateDB;
import com.selrilia.eportal.R;

public class MessageServiceJob extends JobService {

    public static final String TAG = "MessageServiceJob";

    private boolean jobCancelled = false;


    public MessageServiceJob() {

    }

    @Override
    public boolean onStartJob(JobParameters params) {


        Log.d(TAG, "Message Service started");

        doBackgroundWork(params);

        // True because the work continues on the threads; jobFinished comes from the first
        // callback.
        return true;
    }

    public void doBackgroundWork(final JobParameters params) {
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {

                Log.d(TAG, "Running an instance of job");

                new UpdateDB(context, new UpdateDB.Completed() {
                    @Override
                    public void refreshed(String msg) {
                        // Marks the job finished as soon as the first check answers; the next run
                        // comes with the period, not with a backoff retry. The polling thread
                        // below keeps running past that point.
                        jobFinished(params, false);
                        if (msg.equals("new")) {
                            new AppNotification(context).showNotification(1, context, "Messages Alert", "Click to check your new Messages", R.mipmap.ic_launcher);
                        }
                    }

                }).messages();


            }

        }).start();

        // Polling thread: 40 rounds of 15000 ms give 600000 ms, about ten minutes of checks after
        // the job starts, with each round building its own UpdateDB.
        new Thread(new Runnable() {
            @Override
            public void run() {


                for (int i=0; i < 40; i++) {
                    Log.d(TAG, "Running an instance of job");

                    try {
                        // The sleep comes first, so the first poll runs 15 seconds after the job
                        // starts.
                        Thread.sleep(15000);
                        new UpdateDB(context, new UpdateDB.Completed() {
                            @Override
                            public void refreshed(String msg) {

                                if (msg.equals("new")) {
                                    new AppNotification(context).showNotification(1, context, "Messages Alert", "Click to check your new Messages", R.mipmap.ic_launcher);
                                }
                            }

                        }).messages();
                    } catch (InterruptedException e) {
                        // An interrupted sleep skips that round's check, and the loop goes on to
                        // the next round.
                        e.printStackTrace();
                    }
                }


            }

        }).start();


    }

    @Override
    public boolean onStopJob(JobParameters params) {

        // False: no retry is requested if the system stops the job.
        return false;
    }

}
