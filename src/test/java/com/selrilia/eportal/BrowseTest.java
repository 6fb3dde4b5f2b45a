/*
 * Walks through the browsing screens against the portal. It covers note and assignment sync with
 * its follow-up requests, the timetable tabs, and departments and programs cached locally. It also
 * covers FAQs opening their detail screen, and the notification list with bold unread rows,
 * marking one read, and a reload that stops on destroy.
 */
package com.selrilia.eportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selrilia.eportal.Database.DBHandler;
import com.selrilia.eportal.Database.UpdateDB;
import com.selrilia.eportal.Timetable.TimeTableActivity;
import com.selrilia.eportal.department.DepartmentActivity;
import com.selrilia.eportal.department.ProgramActivity;
import com.selrilia.eportal.faqs.FAQActivity;
import com.selrilia.eportal.faqs.FAQsDetail;
import com.selrilia.eportal.notification.NotificationDetailView;
import com.selrilia.eportal.notification.NotificationListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

public class BrowseTest extends PortalTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void timetablesShowTheHtmlThatGetNotesStored() throws Exception {
        signIn();
        // A one-element array lets the callback lambda write the result that the test polls for.
        String[] done = {null};
        new UpdateDB(context, value -> done[0] = value).getNotes();
        waitFor(() -> done[0] != null);
        // Three rows in the notes and assignment tables together; union all keeps every row from
        // both tables.
        assertEquals(3, new DBHandler(context, null, null, 1).getReadableDatabase()
                .rawQuery("select id from notes union all select id from assignment", null).getCount());
        // Each stored item also gets an app file, such as notes-csc201-1.txt, whose body holds the
        // item's text.
        File note = context.getFileStreamPath("notes-csc201-1.txt");
        assertTrue(new String(Files.readAllBytes(note.toPath())).startsWith("A list holds items"));
        assertTrue(context.getFileStreamPath("assignment-csc201-1.txt").exists());
        // The next run asks only for what came after the last stored note and assignment.
        done[0] = null;
        new UpdateDB(context, value -> done[0] = value).getNotes();
        waitFor(() -> done[0] != null);
        // The paths end with the last stored ids, 2 for notes and 1 for assignments.
        assertTrue(portal.requests().containsAll(Arrays.asList("/api/en/1/notes/2", "/api/en/1/assignment/1")));

        ActivityController<TimeTableActivity> controller = open(TimeTableActivity.class, null);
        TimeTableActivity timetables = controller.get();
        // The tabs are fragments tagged "1" and "2", and each holds a WebView for its timetable.
        WebView classes = timetables.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.timetable);
        WebView exams = timetables.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.timetable);
        // The HTML goes in as it is, not as URL-encoded data.
        assertTrue(shadowOf(classes).getLastLoadDataWithBaseURL().data.contains("Monday 8:00 CSC201"));
        assertTrue(shadowOf(exams).getLastLoadDataWithBaseURL().data.contains("12 January CSC201"));
        assertEquals("+2 -1", recreatedTabs(controller, R.id.exam));
    }

    @Test
    public void departmentsAreFetchedOnceThenReadLocallyAndOpenTheirPrograms() throws Exception {
        DepartmentActivity departments = open(DepartmentActivity.class, null).get();
        RecyclerView list = departments.findViewById(R.id.list_view);
        // The list fills asynchronously, so the test polls the adapter count.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Computer Science", "Business Studies"), rows(list));
        list.getChildAt(0).performClick();
        Intent programs = shadowOf(departments).getNextStartedActivity();
        // The first department's id travels to ProgramActivity as "dep_id".
        assertEquals("1", programs.getStringExtra("dep_id"));

        ProgramActivity program = open(ProgramActivity.class, programs).get();
        RecyclerView programList = program.findViewById(R.id.list_view);
        waitFor(() -> programList.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Software Engineering", "Computer Networks"), rows(programList));
        programList.getChildAt(0).performClick();
        // A program row opens an AlertDialog whose title and message come from the stored program.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Software Engineering", text(dialog, android.support.v7.appcompat.R.id.alertTitle));
        assertEquals("Design, build and test software systems.", text(dialog, android.R.id.message));

        // A new department screen opened offline still shows both rows, read from the local
        // database that the first fetch filled.
        offline(() -> assertEquals(2, rows(open(DepartmentActivity.class, null).get().findViewById(R.id.list_view)).size()));
    }

    @Test
    public void faqsAreFetchedAndOpenTheirAnswer() {
        FAQActivity faqs = open(FAQActivity.class, null).get();
        RecyclerView list = faqs.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The second row opens FAQsDetail with its question and answer as extras.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(faqs).getNextStartedActivity();
        View screen = open(FAQsDetail.class, detail).get().getWindow().getDecorView();
        assertEquals("When are results published?", text(screen, R.id.title));
        assertEquals("Results are published two weeks after the exams.", text(screen, R.id.description));
    }

    @Test
    public void notificationsListNewestFirstAndATapMarksOneRead() {
        signIn();
        // Notifications 1 and 2 are posted first, so the test can see that opening the list clears
        // id 2 while id 1 stays.
        new AppNotification(context).showNotification(1, context, "Messages Alert", "", R.mipmap.ic_launcher);
        new AppNotification(context).showNotification(2, context, "New Notifications Alert", "", R.mipmap.ic_launcher);
        ActivityController<NotificationListView> controller = open(NotificationListView.class, null);
        NotificationListView notifications = controller.get();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(2));
        assertNotNull(shadowOf(manager).getNotification(1));
        RecyclerView list = notifications.findViewById(R.id.mainlist);
        // Each row shows title and date, with the newest date first.
        assertEquals(Arrays.asList("Exam timetable out | 2026-12-01", "Welcome back | 2026-09-20"), rows(list));
        TextView first = list.getChildAt(0).findViewById(R.id.title);
        // An unread row's title is bold, and both stored notifications count as unchecked.
        assertEquals(Typeface.BOLD, first.getTypeface().getStyle());
        assertEquals(2, (int) new DBHandler(context, null, null, 1).getUncheckedNotification());

        // The tap starts the detail screen and marks the row read: its title turns normal and the
        // unchecked count drops to 1.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(notifications).getNextStartedActivity();
        rows(list);
        assertEquals(Typeface.NORMAL, ((TextView) list.getChildAt(0).findViewById(R.id.title)).getTypeface().getStyle());
        assertEquals(1, (int) new DBHandler(context, null, null, 1).getUncheckedNotification());
        // The detail screen receives the row's local id through the intent the tap started.
        View screen = open(NotificationDetailView.class, detail).get().getWindow().getDecorView();
        assertEquals("Exam timetable out", text(screen, R.id.title));
        assertEquals("The exam timetable is now available.", text(screen, R.id.description));
        assertEquals("2026-12-01", text(screen, R.id.date));

        // A closed list stops reloading.
        controller.pause().stop().destroy();
        new DBHandler(context, null, null, 1).getWritableDatabase().execSQL("delete from notifications");
        // After the table is emptied, a second of looper time would reload a live list to zero
        // rows; the destroyed list keeps 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
