/*
 * Drives the home screen. One test signs in, clicks each child of the container that holds the
 * profile button in order, and checks the simple class name of the screen each click starts. It
 * then builds that screen from the intent and checks it did not finish during setup. The other
 * test builds the options menu and switches the language both ways, checking the default locale
 * and the toast text each time.
 */
package com.selrilia.eportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenu;

import java.util.Locale;

public class HomeTest extends PortalTest {

    @Test
    @SuppressWarnings("unchecked")
    public void eachButtonOpensItsScreen() throws Exception {
        signIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup buttons = (ViewGroup) home.findViewById(R.id.profile).getParent();
        String[] screens = {"ProfileActivity", "CourseActivity", "ResultActivity", "TransactionActivity",
                "TimeTableActivity", "DepartmentActivity", "FAQActivity", "NotificationListView", "MessagesActivity"};
        // The container must hold exactly these nine buttons, in this order, since child i is
        // matched with screens[i].
        assertEquals(screens.length, buttons.getChildCount());
        for (int i = 0; i < screens.length; i++) {
            buttons.getChildAt(i).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            // The regex strips everything up to the last dot, so ".Result.ResultActivity" becomes
            // "ResultActivity".
            assertEquals(screens[i], intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            // open idles the looper after setup; a screen that finishes itself during setup fails
            // the assertion labelled with its name.
            Activity screen = open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).get();
            assertFalse(screens[i], screen.isFinishing());
        }
    }

    @Test
    public void theLanguageMenuSwitchesBetweenFrenchAndEnglish() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        // Item 1 is the French entry and item 0 the English one; the test depends on that menu
        // order.
        assertEquals("French", menu.getItem(1).getTitle());
        home.onOptionsItemSelected(menu.getItem(1));
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals("Langue changée en français", ShadowToast.getTextOfLatestToast());
        home.onOptionsItemSelected(menu.getItem(0));
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("Language changed to English", ShadowToast.getTextOfLatestToast());
    }
}
