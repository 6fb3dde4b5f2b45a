/*
 * Builds the home screen from two parallel arrays: the button at index i opens the screen at index
 * i. Every launch carries the button's label as a title extra. The options menu holds two language
 * entries, and their item ids pick the locale handed to DeviceInfo.
 */
package com.selrilia.eportal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import com.selrilia.eportal.ChartRoom.MessagesActivity;
import com.selrilia.eportal.Course.CourseActivity;
import com.selrilia.eportal.Device.DeviceInfo;
import com.selrilia.eportal.Result.ResultActivity;
import com.selrilia.eportal.Timetable.TimeTableActivity;
import com.selrilia.eportal.Transactions.TransactionActivity;
import com.selrilia.eportal.UserIdentification.ProfileActivity;
import com.selrilia.eportal.department.DepartmentActivity;
import com.selrilia.eportal.faqs.FAQActivity;
import com.selrilia.eportal.notification.NotificationListView;

/**
 * Home screen: one button per screen, and the language menu.
 */
public class MainActivity extends AppCompatActivity {
    private static final int ENGLISH = 1, FRENCH = 2;

    /**
     * This must stay the same length and order as screens. The loop runs over buttons, so a
     * shorter screens array would throw.
     */
    private final int[] buttons = {R.id.profile, R.id.courses, R.id.results, R.id.transactions,
            R.id.timetables, R.id.departments, R.id.faqs, R.id.notifications, R.id.chat_room};
    private final Class<?>[] screens = {ProfileActivity.class, CourseActivity.class, ResultActivity.class,
            TransactionActivity.class, TimeTableActivity.class, DepartmentActivity.class, FAQActivity.class,
            NotificationListView.class, MessagesActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int i = 0; i < buttons.length; i++) {
            // Copied into final locals so each listener keeps its own screen and button.
            final Class<?> screen = screens[i];
            final Button button = findViewById(buttons[i]);
            // The chat room takes its title from the button.
            button.setOnClickListener(v -> startActivity(new Intent(this, screen).putExtra("title", button.getText().toString())));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The entries are added in code, so no menu resource is needed.
        menu.add(Menu.NONE, ENGLISH, Menu.NONE, "English");
        menu.add(Menu.NONE, FRENCH, Menu.NONE, "French");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ENGLISH || item.getItemId() == FRENCH) {
            // For example, the French entry, id 2, passes "fr", and English passes "en".
            new DeviceInfo(this).changLanguage(this, item.getItemId() == FRENCH ? "fr" : "en");
            return true;
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
