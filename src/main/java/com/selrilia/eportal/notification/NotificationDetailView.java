/*
 * Looks up one row of the local notifications table by the "id" extra and shows its title,
 * description and date in the shared detail layout.
 */
package com.selrilia.eportal.notification;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.selrilia.eportal.Database.DBHandler;
import com.selrilia.eportal.R;

/**
 * Shows the stored notification whose local row id is the "id" extra.
 */
public class NotificationDetailView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // The id is bound as a selection argument, and the order of the columns here fixes the
        // indexes 0, 1 and 2 read below.
        Cursor c = new DBHandler(this, null, null, 1).getReadableDatabase().query("notifications",
                new String[]{"title", "description", "date"}, "id = ?",
                new String[]{getIntent().getStringExtra("id")}, null, null, null);
        // When no row matches, this code leaves all three views unset.
        if (c.moveToFirst()) {
            ((TextView) findViewById(R.id.title)).setText(c.getString(0));
            ((TextView) findViewById(R.id.description)).setText(c.getString(1));
            ((TextView) findViewById(R.id.date)).setText(c.getString(2));
        }
        c.close();
    }
}
