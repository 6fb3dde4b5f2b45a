/*
 * The three start methods differ only in id, period and target classes. The schedule method picks
 * the mechanism by API level: a persisted periodic job that needs any network, or a repeating
 * wake-up alarm that fires a receiver or, for notifications, starts the service.
 */
package com.selrilia.eportal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selrilia.eportal.Recievers.DailyAlertReciever;
import com.selrilia.eportal.Recievers.MessageAlertReciever;
import com.selrilia.eportal.Services.DailyServiceJob;
import com.selrilia.eportal.Services.MessageServiceJob;
import com.selrilia.eportal.Services.NotificationService;
import com.selrilia.eportal.Services.NotificationServiceJob;

/**
 * Schedules the background refreshes: periodic jobs from Lollipop on, repeating alarms before.
 */
public class Alarms {
    /**
     * Each id serves as both the job id and the pending intent request code, so the three must
     * differ.
     */
    public static final int DAILY_JOB_ID = 1;
    public static final int MESSAGE_JOB_ID = 2;
    public static final int NOTIFICATION_JOB_ID = 3;
    public static final long DAILY_PERIOD = AlarmManager.INTERVAL_DAY;
    /**
     * Fifteen minutes is also the shortest period JobScheduler accepts on newer releases.
     */
    public static final long MESSAGE_PERIOD = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
    public static final long NOTIFICATION_PERIOD = AlarmManager.INTERVAL_HOUR;

    private final Context context;

    public Alarms(Context context) {
        this.context = context;
    }

    public void startDailyAlarm() {
        schedule(DAILY_JOB_ID, DAILY_PERIOD, DailyServiceJob.class, DailyAlertReciever.class, false);
    }

    public void startMessageAlarm() {
        schedule(MESSAGE_JOB_ID, MESSAGE_PERIOD, MessageServiceJob.class, MessageAlertReciever.class, false);
    }

    public void startNotificationAlarm() {
        schedule(NOTIFICATION_JOB_ID, NOTIFICATION_PERIOD, NotificationServiceJob.class, NotificationService.class, true);
    }

    /**
     * The job replaces any job with the same id. Before Lollipop the alarm fires the receiver, or
     * starts the service directly when isService is set.
     */
    private void schedule(int id, long period, Class<?> job, Class<?> legacy, boolean isService) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Requiring any network holds the job until a connection exists. Persisting keeps the
            // job across reboots, which needs the boot completed permission.
            scheduler.schedule(new JobInfo.Builder(id, new ComponentName(context, job))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(period)
                    .setPersisted(true)
                    .build());
        } else {
            Intent intent = new Intent(context, legacy);
            // The same id and intent yield the same pending intent, so calling a start method
            // twice replaces the alarm instead of adding a second one.
            PendingIntent operation = isService
                    ? PendingIntent.getService(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                    : PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The first firing is one period away, for example 24 hours after startDailyAlarm, and
            // it then repeats at that spacing.
            manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + period, period, operation);
        }
    }
}
