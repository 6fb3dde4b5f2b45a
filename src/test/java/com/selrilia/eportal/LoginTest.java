/*
 * Exercises the login screen, starting from the package's launch intent. A stored live session
 * forwards to home, while an old or unparseable saved time keeps the user on login. A full sign-in
 * stores the session, fills seven local tables and leaves three periodic, persisted jobs pending.
 * The remaining tests cover field validation, wrong passwords, a stopped portal, the guest button
 * and the password visibility toggle.
 */
package com.selrilia.eportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.NetworkDispatcher;
import com.selrilia.eportal.Database.DBHandler;
import com.selrilia.eportal.UserIdentification.LoginActivity;
import com.selrilia.eportal.UserIdentification.UserSessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class LoginTest extends PortalTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Building from the real launch intent, not a bare activity, shows that the manifest makes the
     * login screen the entry point.
     */
    private LoginActivity launch() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.selrilia.eportal");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    @Test
    public void launcherShowsTheLoginScreen() {
        LoginActivity login = launch();
        assertEquals("Login", text(login.getWindow().getDecorView(), R.id.login));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aLiveSessionGoesHomeAndAnExpiredOneStaysOnLogin() {
        UserSessionManager session = new UserSessionManager(context);
        // A session stored just now counts as live: launching forwards to home and finishes the
        // login screen.
        session.setLoggin("1", "Alice", "a@b", true, "CT21A001", "1", "1", "1", "1", "2", "t", "S001", "6");
        LoginActivity login = launch();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());

        // Overwriting the stored "time" with a long-past date, and then with text that cannot be
        // parsed, must each leave the user on login with no activity started.
        session.editor.putString("time", "01/01/20 10:00:00").commit();
        assertNull(shadowOf(launch()).getNextStartedActivity());
        session.editor.putString("time", "not a time").commit();
        assertNull(shadowOf(launch()).getNextStartedActivity());
    }

    private static long dispatchers() {
        // Counts live Volley network dispatcher threads in the JVM, so the sign-in test can
        // measure how many sign-in adds.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void signInSavesTheSessionFillsTheTablesAndSchedulesTheJobs() {
        long dispatchers = dispatchers();
        signIn();
        // Every request goes through one queue, so no more dispatcher threads are left running.
        assertTrue(dispatchers() - dispatchers <= 4);
        UserSessionManager session = new UserSessionManager(context);
        assertTrue(session.isLogged());
        assertEquals("1", session.getUserId());
        assertEquals("Alice Ngono", session.getName());
        assertEquals("2", session.getYear());
        assertEquals("1", session.getSem());
        assertTrue(session.getToken().length() > 10);
        SQLiteDatabase db = new DBHandler(context, null, null, 1).getReadableDatabase();
        String[] tables = {"semester", "year", "level", "programs", "department", "faqs", "notifications"};
        // Counts pair with the table names by index: three programs, and two rows in every other
        // table.
        long[] rows = {2, 2, 2, 3, 2, 2, 2};
        for (int i = 0; i < tables.length; i++) {
            assertEquals(tables[i], rows[i], DatabaseUtils.queryNumEntries(db, tables[i]));
        }
        List<JobInfo> jobs = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        // Exactly three jobs must be pending, and each must be periodic and persisted across
        // reboots.
        assertEquals(3, jobs.size());
        for (JobInfo job : jobs) {
            assertTrue(job.isPeriodic() && job.isPersisted());
        }
    }

    @Test
    public void emptyFieldsWrongPasswordAndNoServerAreReported() throws Exception {
        LoginActivity login = launch();
        // With only the password filled, the matric error appears; with the matric filled and the
        // password empty, the password error appears.
        type(login, R.id.password, "x");
        login.findViewById(R.id.login).performClick();
        assertEquals(login.getString(R.string.enter_matricule), ((EditText) login.findViewById(R.id.email)).getError().toString());
        type(login, R.id.email, "CT21A001");
        type(login, R.id.password, "");
        login.findViewById(R.id.login).performClick();
        assertEquals(login.getString(R.string.enter_password), ((EditText) login.findViewById(R.id.password)).getError().toString());

        String failed = login.getString(R.string.authentication_failed_network_error);
        type(login, R.id.password, "wrong");
        login.findViewById(R.id.login).performClick();
        // The wrong password fails asynchronously, so the test polls until the status text shows
        // the network-error message, which is also toasted.
        waitFor(() -> failed.equals(text(login.getWindow().getDecorView(), R.id.logintext)));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // The password goes whole into its path segment.
        type(login, R.id.logintext, "");
        type(login, R.id.password, "alice-pass/x");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> failed.equals(text(login.getWindow().getDecorView(), R.id.logintext)));
        assertNull(shadowOf(login).getNextStartedActivity());

        // With the portal stopped the test watches only the toast, reset first so an earlier toast
        // with the same text can't satisfy the wait.
        offline(() -> {
            ShadowToast.reset();
            type(login, R.id.password, "alice-pass");
            login.findViewById(R.id.login).performClick();
            waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(login).getNextStartedActivity());
        });
    }

    @Test
    public void guestOpensHome() {
        LoginActivity login = launch();
        login.findViewById(R.id.guest).performClick();
        // Guest entry needs no portal call: home is started synchronously on the click, with no
        // waiting.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEyeTogglesThePasswordVisibility() {
        LoginActivity login = launch();
        EditText password = login.findViewById(R.id.password);
        ImageView eye = login.findViewById(R.id.visible);
        // The first tap reveals the password and swaps in the not-visible icon; the second
        // restores masking and the visible icon, starting from a masked field.
        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(R.drawable.not_visible, shadowOf(eye.getDrawable()).getCreatedFromResId());
        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.visible, shadowOf(eye.getDrawable()).getCreatedFromResId());
    }
}
