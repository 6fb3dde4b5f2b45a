/*
 * Tests the background work. Autostart schedules three persisted periodic jobs, and the boot and
 * alarm receivers start no services of their own. Each job or service checks the portal and posts
 * its notification: id 0 for daily materials, 1 for messages, 2 for unchecked notifications. A
 * connectivity broadcast sends the queued chat messages only while a network is active. Sign-in,
 * incoming messages, offline runs and polling come from PortalTest helpers.
 */
package com.selrilia.eportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.selrilia.eportal.ChartRoom.MessagesActivity;
import com.selrilia.eportal.Database.DBHandler;
import com.selrilia.eportal.Recievers.DailyAlertReciever;
import com.selrilia.eportal.Recievers.MessageAlertReciever;
import com.selrilia.eportal.Services.Autostart;
import com.selrilia.eportal.Services.DailyService;
import com.selrilia.eportal.Services.DailyServiceJob;
import com.selrilia.eportal.Services.MessageService;
import com.selrilia.eportal.Services.MessageServiceJob;
import com.selrilia.eportal.Services.NotificationService;
import com.selrilia.eportal.Services.NotificationServiceJob;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Comparator;
import java.util.List;

public class BackgroundTest extends PortalTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Reads back the notification posted under an id, or null if none was posted.
     */
    private Notification posted(int id) {
        return shadowOf(manager).getNotification(id);
    }

    /**
     * Creates the job service and calls onStartJob directly with no JobParameters; the work
     * finishes later, so callers poll for its effects.
     */
    private static <T extends JobService> T runJob(Class<T> job) {
        T service = Robolectric.buildService(job).create().get();
        service.onStartJob(null);
        return service;
    }

    @Test
    public void autostartSchedulesThePeriodicJobsAndTheReceiversLeaveThemToIt() {
        Robolectric.buildService(Autostart.class).create().startCommand(0, 1);
        List<JobInfo> jobs = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        // Sorting by id lines index i up with the arrays below: ids 1, 2 and 3 belong to the
        // daily, message and notification jobs.
        jobs.sort(Comparator.comparingInt(JobInfo::getId));
        Class<?>[] services = {DailyServiceJob.class, MessageServiceJob.class, NotificationServiceJob.class};
        long[] periods = {Alarms.DAILY_PERIOD, Alarms.MESSAGE_PERIOD, Alarms.NOTIFICATION_PERIOD};
        assertEquals(3, jobs.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, jobs.get(i).getId());
            assertEquals(services[i].getName(), jobs.get(i).getService().getClassName());
            assertEquals(periods[i], jobs.get(i).getIntervalMillis());
            assertTrue(jobs.get(i).isPersisted());
        }
        // The boot receiver and both alarm receivers run after Autostart and must start no
        // service, leaving the work to the scheduled jobs.
        new com.selrilia.eportal.Recievers.Autostart().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        new DailyAlertReciever().onReceive(context, new Intent());
        new MessageAlertReciever().onReceive(context, new Intent());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void jobsRefreshAndPostTheirNotifications() throws Exception {
        signIn();
        MessageServiceJob quiet = runJob(MessageServiceJob.class);
        // With nothing new, the message job finishes without asking to be rescheduled and posts
        // nothing.
        waitFor(() -> shadowOf(quiet).getIsJobFinished());
        assertFalse(shadowOf(quiet).getIsRescheduleNeeded());
        assertNull(posted(1));

        // A new incoming message makes the next run post notification 1, and tapping it opens
        // MainActivity.
        brunoSays("Anyone for the lab?");
        runJob(MessageServiceJob.class);
        waitFor(() -> posted(1) != null);
        assertEquals("Messages Alert", shadowOf(posted(1)).getContentTitle());
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted(1).contentIntent).getSavedIntent().getComponent().getClassName());

        brunoSays("The notes are out.");
        runJob(DailyServiceJob.class);
        waitFor(() -> posted(0) != null);
        assertEquals("Materials Alert", shadowOf(posted(0)).getContentTitle());

        runJob(NotificationServiceJob.class);
        waitFor(() -> posted(2) != null);
        // The text carries the count of unchecked notifications, which is 2 here.
        assertEquals("You have 2 unchecked Notification, Click to check details", shadowOf(posted(2)).getContentText());
    }

    @Test
    public void servicesRefreshAndPostTheirNotifications() throws Exception {
        signIn();
        brunoSays("Hello");
        // The started Service versions do the same work and post under the same three ids.
        Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        waitFor(() -> posted(1) != null);
        brunoSays("New notes");
        Robolectric.buildService(DailyService.class).create().startCommand(0, 1);
        waitFor(() -> posted(0) != null);
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        waitFor(() -> posted(2) != null);
    }

    @Test
    public void aConnectivityChangeSendsTheUnsentMessagesOnlyWhenConnected() throws Exception {
        signIn();
        MessagesActivity chat = open(MessagesActivity.class, new Intent(context, MessagesActivity.class).putExtra("title", "Chat room")).get();
        DBHandler db = new DBHandler(context, null, null, 1);
        // Inside offline the send fails, so the message stays in the database's unsent list.
        offline(() -> {
            type(chat, R.id.et_message, "Is the lab open?");
            chat.findViewById(R.id.bt_send).performClick();
            waitFor(() -> db.getUnsentMessage().size() == 1);
            // Lets the chat screen's own send fail before the portal is back.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // Drains the chat screen's pending main-looper work before checking that the message is
        // still queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, db.getUnsentMessage().size());
        // With the default active network in place, this broadcast resends the queued message, and
        // the unsent list empties.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> db.getUnsentMessage().isEmpty());
        assertTrue(portal.requests().contains("/api/en/test"));
        assertTrue(brunoSays("Yes").contains("Is the lab open?"));

        portal.reset();
        // With the active network cleared, the same broadcast does nothing, and no request reaches
        // the portal.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Absent requests cannot be polled for, so a fixed pause stands in for waiting.
        Thread.sleep(300);
        assertTrue(portal.requests().isEmpty());
    }
}
