/*
 * Checks for new materials. onStartJob hands the work to a new thread, which calls
 * UpdateDB.getNotes; its callback ends the job and posts notification id 0 when the answer is
 * "new".
 */
package com.selrilia.eportal.Services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.util.Log;

import com.selrilia.eportal.AppNotification;
import com.selrilia.eportal.Database.UpdateDB;
import com.selrilia.eportal.R;

/**
 * Background service to check for new materials
 */

public class DailyServiceJob extends JobService {

    public static final String TAG = "DailyServiceJob";

    private boolean jobCancelled = false;


    public DailyServiceJob() {
    }

    @Override
    public boolean onStartJob(JobParameters params) {

        Log.d(TAG, "Message Service started");
        doBackgroundWork(params);
        // True tells the scheduler that work goes on after this returns; jobFinished in the
        // callback ends it.
        return true;
    }

    public void doBackgroundWork(final JobParameters params) {
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {

                Log.d(TAG, "Running an instance of job");


                new UpdateDB(context, refreshed -> {
                    // Finishes the job before deciding on the notification; the next run comes
                    // with the period. Notification id 0 is shared with DailyService.
                    jobFinished(params, false);

                    if (refreshed.equals("new")) {
                        new AppNotification(context).showNotification(0, context, "Materials Alert", "You have a new material, click to check datails", R.mipmap.ic_launcher);
                    }
                }).getNotes();

            }
        }).start();
    }

    @Override
    public boolean onStopJob(JobParameters params) {

        // False means a job the system stops is not rescheduled for a retry.
        return false;
    }

}
