/*
 * Checks the profile screens against the session and the portal. The first test signs in, reads
 * the profile fields, including department, program and level names, and checks that the edit menu
 * item opens the editor. The second submits a new email and phone and waits for the session to
 * take them. It then blanks the phone and fetches the profile again, so the values can only come
 * back from the portal. The third checks the editor's empty-field errors without signing in.
 */
package com.selrilia.eportal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.selrilia.eportal.Database.RemoteDB;
import com.selrilia.eportal.UserIdentification.EditProfileActivity;
import com.selrilia.eportal.UserIdentification.ProfileActivity;
import com.selrilia.eportal.UserIdentification.UserSessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

public class ProfileTest extends PortalTest {

    @Test
    public void profileShowsTheNamesFromTheLocalTablesAndEditOpensTheEditor() {
        signIn();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        View screen = profile.getWindow().getDecorView();
        assertEquals("Alice Ngono", text(screen, R.id.name));
        assertEquals("CT21A001", text(screen, R.id.matric));
        assertEquals("Computer Science", text(screen, R.id.dep));
        assertEquals("Software Engineering", text(screen, R.id.program));
        assertEquals("Level 200", text(screen, R.id.level));
        assertEquals("670000001", text(screen, R.id.phone));
        assertEquals("alice@school.example", text(screen, R.id.email));
        // The handler is called directly with a RoboMenuItem that carries only the edit id, so no
        // menu is inflated.
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        assertEquals(EditProfileActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editProfileStoresEmailAndPhoneOnThePortalAndInTheSession() {
        signIn();
        UserSessionManager session = new UserSessionManager(RuntimeEnvironment.getApplication());
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        assertEquals("alice@school.example", text(edit.getWindow().getDecorView(), R.id.email));
        // The plus sign and the spaces check that the values pass through request encoding and
        // come back unaltered.
        type(edit, R.id.email, "alice+n@mail.example");
        type(edit, R.id.phone, "699 11 22 33");
        edit.findViewById(R.id.submit).performClick();
        // The session only changes after the portal answers, so the test polls on the phone and
        // then checks the email.
        waitFor(() -> session.getPhone().equals("699 11 22 33"));
        assertEquals("alice+n@mail.example", session.getEmail());

        // The portal kept them: a profile refresh brings them back.
        session.setPhone("");
        // A one-slot array lets the lambda record the callback value; non-null means the request
        // has finished.
        String[] done = {null};
        new RemoteDB(edit, value -> done[0] = value).getProfile();
        waitFor(() -> done[0] != null);
        assertEquals("699 11 22 33", session.getPhone());
        assertEquals("alice+n@mail.example", session.getEmail());
    }

    @Test
    public void editProfileRejectsAnEmptyField() {
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        type(edit, R.id.email, "");
        edit.findViewById(R.id.submit).performClick();
        // The editor reuses the login strings for its errors: the matric message for an empty
        // email and the password message for an empty phone.
        assertEquals(edit.getString(R.string.enter_matricule), ((EditText) edit.findViewById(R.id.email)).getError().toString());
        type(edit, R.id.email, "a@b.example");
        type(edit, R.id.phone, "");
        edit.findViewById(R.id.submit).performClick();
        assertEquals(edit.getString(R.string.enter_password), ((EditText) edit.findViewById(R.id.phone)).getError().toString());
    }
}
