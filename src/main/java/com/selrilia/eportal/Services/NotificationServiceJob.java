/*
 * On a new thread, reads the number of unchecked notifications from the local database, with no
 * remote refresh. When that number is above zero it posts notification id 2 with it, then ends the
 * job.
 */
package com.selrilia.eportal.Services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.util.Log;

import com.selrilia.eportal.AppNotification;
import com.selrilia.eportal.Database.DBHandler;
import com.selrilia.eportal.R;

    public class NotificationServiceJob extends JobService {

        public static final String TAG = "NOTIFICATION Job";

        private boolean jobCancelled = false;


        public NotificationServiceJob() {

        }

        @Override
        public boolean onStartJob(JobParameters params) {


            Log.d(TAG, "Message Service started");

            doBackgroundWork(params);

            // True because the check continues on the thread, which calls jobFinished itself.
            return true;
        }

        public void doBackgroundWork(final JobParameters params) {
            final Context context = getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {

                    Log.d(TAG, "Running an instance of job");


                    DBHandler dbHandler = new DBHandler(context, null, null, 1);
                    // A count of zero posts nothing; when it is positive, the count is read a
                    // second time for the message text.
                    if (dbHandler.getUncheckedNotification()>0) {
                        new AppNotification(context).showNotification(2, context, "New Notifications Alert", "You have "+dbHandler.getUncheckedNotification()+" unchecked Notification, Click to check details", R.mipmap.ic_launcher);
                    }

                    // Reached only after the check; the job repeats with its period.
                    jobFinished(params, false);

                }

            }).start();


        }

        @Override
        public boolean onStopJob(JobParameters params) {

            // False: a job the system stops is not retried early.
            return false;
        }

    }
