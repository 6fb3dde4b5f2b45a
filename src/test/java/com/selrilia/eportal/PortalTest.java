/*
 * Base class for the app tests, run with Robolectric. One HTTP portal server is started lazily on
 * a free port and shared by all tests in the JVM. Its URL is published in the "portal.url" system
 * property, and it is reset before each test. Static helpers act as a user would: typing, clicking
 * sign-in, waiting on the main looper for asynchronous results, taking the portal offline,
 * recreating tabbed screens and reading the visible text of list rows. waitFor and open idle the
 * main looper so that callbacks posted to it actually run.
 */
package com.selrilia.eportal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrilia.eportal.UserIdentification.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Runs the app against the portal stand-in, which the "portal.url" setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {
    /**
     * Static so it outlives each test instance, since JUnit creates a new instance for each test
     * method.
     */
    protected static PortalServer portal;

    @Before
    public void startPortal() throws Exception {
        if (portal == null) {
            // Port 0 lets the system choose a free port; the property is set in @Before, so it
            // exists before any test body builds a screen.
            portal = PortalServer.start(0);
            System.setProperty("portal.url", portal.url());
        }
        // Reset runs before every test, including the first, so state that one test changes, such
        // as confirmed payments, does not carry over.
        portal.reset();
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs whatever background threads have posted to the main thread; the short
            // sleep gives those threads time to progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the work with the portal down, then brings it back. */
    protected static void offline(Runnable work) throws Exception {
        portal.stop();
        try {
            work.run();
        } finally {
            // The finally block restarts the portal even when the work fails an assertion, so
            // later tests still have a server.
            portal.restart();
        }
    }

    /** The second seed student, Bruno, says something in the room of his level, as his app would, and gets its answer. */
    protected static String brunoSays(String text) throws Exception {
        String api = portal.url() + "api/en/";
        // Logs in over plain HTTP with the matric and password as path segments, and takes the
        // token from the JSON answer.
        String token = new JSONObject(read((HttpURLConnection) new URL(api + "login/CT21A002/bruno-pass").openConnection())).getString("token");
        // The message is sent URL-encoded as a one-element JSON array in the "data" query
        // parameter of a POST under path segment 2, authorised with the bearer token.
        HttpURLConnection send = (HttpURLConnection) new URL(api + "2/chat/send?data="
                + URLEncoder.encode("[{\"id\":\"1\",\"content\":\"" + text + "\"}]", "UTF-8")).openConnection();
        send.setRequestMethod("POST");
        send.setRequestProperty("Authorization", "Bearer " + token);
        return read(send);
    }

    protected static String read(HttpURLConnection connection) throws Exception {
        // Reads the whole body as UTF-8; getInputStream throws on an HTTP error status, so a
        // failing call fails the test.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Signs in through the login screen and returns the intent it started. */
    protected static Intent signIn(String matric, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, matric);
        type(login, R.id.password, password);
        login.findViewById(R.id.login).performClick();
        // peek leaves the intent queued, so the get below still returns it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Signs in as the first seed student, Alice. */
    protected static void signIn() {
        // A successful sign-in is recognised by the login screen starting home.
        assertEquals(MainActivity.class.getName(), signIn("CT21A001", "alice-pass").getComponent().getClassName());
    }

    protected static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // The extra idle delivers whatever setup posted to the main looper before the test
        // inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Recreates the tabbed screen, as a rotation does, picks the tab of that item and lists its fragments' tags, "+" shown and "-" hidden. */
    protected static String recreatedTabs(ActivityController<? extends AppCompatActivity> controller, int item) {
        AppCompatActivity screen = controller.recreate().get();
        ((BottomNavigationView) screen.findViewById(R.id.navigation)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder tags = new StringBuilder();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // For example, with fragment "1" shown and "2" hidden, the result reads "+1 -2" once
            // the leading space is trimmed.
            tags.append(fragment.isHidden() ? " -" : " +").append(fragment.getTag());
        }
        return tags.toString().trim();
    }

    /** Lays the list out and returns the visible texts of each row, joined with " | ". */
    protected static List<String> rows(RecyclerView list) {
        // Measuring exactly 480 by 4000 pixels makes the RecyclerView lay out its rows without a
        // window; the tall height leaves room for short lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        // Invisible and gone views are skipped together with their children, so hidden texts never
        // appear in a row.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
