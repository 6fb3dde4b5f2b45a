/*
 * Exercises the chat screen. An empty send only shows a toast. A send while offline appears at
 * once with a clock status, and a later send delivers both queued messages while the other user's
 * reply shows up. Tapping a message's text offers deletion, and destroying the screen stops its
 * one-second reload.
 */
package com.selrilia.eportal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selrilia.eportal.ChartRoom.MessagesActivity;
import com.selrilia.eportal.Database.DBHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class ChatTest extends PortalTest {

    /** Lets the screen's one-second reload run. */
    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns the drawable resource behind a row's time view, which shows the message's send
     * status.
     */
    private static int status(RecyclerView list, int row) {
        rows(list);
        return shadowOf(list.getChildAt(row).findViewById(R.id.tv_time).getBackground()).getCreatedFromResId();
    }

    @Test
    public void messagesAreStoredSentAndReceived() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class).putExtra("title", "Chat room");
        ActivityController<MessagesActivity> controller = open(MessagesActivity.class, intent);
        MessagesActivity chat = controller.get();
        assertEquals("Chat room", chat.getSupportActionBar().getTitle());
        RecyclerView list = chat.findViewById(R.id.list_view);

        chat.findViewById(R.id.bt_send).performClick();
        // With the text field empty, the click only shows this toast.
        assertEquals("Enter Text Message", ShadowToast.getTextOfLatestToast());

        offline(() -> {
            type(chat, R.id.et_message, "Is the lab open?");
            chat.findViewById(R.id.bt_send).performClick();
            tick();
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            // Offline, the message is still stored and listed, and the clock drawable marks it
            // unsent.
            assertEquals(R.drawable.ic_clock, status(list, 0));
        });

        brunoSays("Yes, until six.");
        type(chat, R.id.et_message, "Thanks");
        chat.findViewById(R.id.bt_send).performClick();
        // Sending "Thanks" online also sends the queued message, and the reload adds the incoming
        // reply, three rows in all.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Is the lab open? | ", "Thanks | ", "Bruno Tchoua | Yes, until six."), rows(list));
        assertEquals(R.drawable.done, status(list, 0));
        assertEquals(R.drawable.done, status(list, 1));

        // Tapping the text of row 1, "Thanks", asks for confirmation before the message is
        // deleted.
        list.getChildAt(1).findViewById(R.id.tv_chat_text).performClick();
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion is posted to the main looper, and the next one-second reload drops the row.
        shadowOf(Looper.getMainLooper()).idle();
        tick();
        assertEquals(Arrays.asList("Is the lab open? | ", "Bruno Tchoua | Yes, until six."), rows(list));

        // A closed chat screen stops reloading.
        controller.pause().stop().destroy();
        new DBHandler(chat, null, null, 1).getWritableDatabase().execSQL("delete from messages");
        tick();
        // The destroyed screen keeps its two rows even though the table is now empty.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
