/*
 * Covers the course screens. The registered tab lists the chosen semester's courses and opens the
 * registration form in a browser, passing the Authorization header. The register tab adds courses
 * from the level's offer, drops them on tap and saves the choice to the portal. Saving offline
 * reports the error, and a list that was never fetched cannot be saved.
 */
package com.selrilia.eportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Browser;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.selrilia.eportal.Course.CourseActivity;
import com.selrilia.eportal.Database.DBHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class CourseTest extends PortalTest {

    /**
     * Finds a course tab by its fragment tag, "1" for registered and "2" for register, and returns
     * the tab's root view.
     */
    private static View tab(CourseActivity courses, String tag) {
        Fragment fragment = courses.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.getView();
    }

    @Test
    public void registeredCoursesListTheChosenSemesterAndDownloadTheForm() throws Exception {
        signIn();
        ActivityController<CourseActivity> controller = open(CourseActivity.class, null);
        CourseActivity courses = controller.get();
        View registered = tab(courses, "1");
        RecyclerView list = registered.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("CSC201 | Data Structures | 4 | C"), rows(list));
        View download = registered.findViewById(R.id.download);
        // The download button shows while the semester has courses; an empty list hides it, as the
        // later check shows.
        assertEquals(View.VISIBLE, download.getVisibility());

        download.performClick();
        Intent browser = shadowOf(courses).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser is chosen through a selector intent that carries the app-browser category.
        assertTrue(browser.getSelector().hasCategory(Intent.CATEGORY_APP_BROWSER));
        assertEquals(portal.url() + "api/en/1/download_formr/2/1", browser.getDataString());
        // The Authorization header travels in Browser.EXTRA_HEADERS, and replaying it against the
        // URL returns the form.
        Bundle headers = browser.getBundleExtra(Browser.EXTRA_HEADERS);
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        page.setRequestProperty("Authorization", headers.getString("Authorization"));
        try (InputStream in = page.getInputStream()) {
            assertEquals(true, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Data Structures"));
        }

        ((Spinner) registered.findViewById(R.id.semester)).setSelection(1);
        // Selecting the second semester and submitting reloads the list, which is empty for that
        // semester.
        registered.findViewById(R.id.submit).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0 && download.getVisibility() == View.GONE);
        assertEquals("+2 -1", recreatedTabs(controller, R.id.register));
    }

    @Test
    public void registerAddsFromTheLevelDropsOnTapAndSavesOnThePortal() {
        signIn();
        CourseActivity courses = open(CourseActivity.class, null).get();
        View register = tab(courses, "2");
        RecyclerView chosen = register.findViewById(R.id.list_view);
        // The register tab starts with the course that is already registered.
        waitFor(() -> chosen.getAdapter().getItemCount() == 1);

        // Submit opens a dialog titled with level and program that lists the courses offered for
        // adding.
        register.findViewById(R.id.submit).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView offered = dialog.findViewById(R.id.list_view);
        waitFor(() -> offered.getAdapter().getItemCount() == 2);
        assertEquals("Level 200 - Software Engineering", text(dialog, R.id.title));
        List<String> rows = rows(offered);
        assertEquals(Arrays.asList("CSC203 | Databases | 3 | C", "CSC205 | Web Design | 2 | E"), rows);

        // Tapping an offered course moves it from the dialog's list to the chosen list.
        offered.getChildAt(0).performClick();
        assertEquals(Arrays.asList("CSC205 | Web Design | 2 | E"), rows(offered));
        assertEquals(Arrays.asList("CSC201 | Data Structures | 4 | C", "CSC203 | Databases | 3 | C"), rows(chosen));
        // Tapping a chosen course drops it from that list.
        chosen.getChildAt(0).performClick();
        assertEquals(Arrays.asList("CSC203 | Databases | 3 | C"), rows(chosen));

        // Saving sends the chosen list to the portal and closes the dialog, leaving only CSC203.
        register.findViewById(R.id.save).performClick();
        waitFor(() -> chosen.getAdapter() != null && chosen.getAdapter().getItemCount() == 1
                && rows(chosen).equals(Arrays.asList("CSC203 | Databases | 3 | C")) && !ShadowDialog.getLatestDialog().isShowing());
        // Reopened, the registered tab reads the saved choice back from the portal.
        RecyclerView registered = tab(open(CourseActivity.class, null).get(), "1").findViewById(R.id.list_view);
        waitFor(() -> rows(registered).equals(Arrays.asList("CSC203 | Databases | 3 | C")));
    }

    @Test
    public void savingWithoutTheServerSaysSoAndAListNotFetchedIsNotSaved() throws Exception {
        signIn();
        View register = tab(open(CourseActivity.class, null).get(), "2");
        offline(() -> {
            // Offline, save fails and shows the server toast.
            register.findViewById(R.id.save).performClick();
            waitFor(() -> "Server not reachable, Check your internet connection".equals(ShadowToast.getTextOfLatestToast()));
            // A screen opened while offline never fetches its list, so its save button stays
            // disabled.
            View notFetched = tab(open(CourseActivity.class, null).get(), "2");
            waitFor(() -> !notFetched.findViewById(R.id.save).isEnabled());
        });
        // With no level stored, submit opens nothing.
        new DBHandler(RuntimeEnvironment.getApplication(), null, null, 1).getWritableDatabase().execSQL("delete from level");
        // No assertion follows; the click must simply not throw.
        tab(open(CourseActivity.class, null).get(), "2").findViewById(R.id.submit).performClick();
    }
}
