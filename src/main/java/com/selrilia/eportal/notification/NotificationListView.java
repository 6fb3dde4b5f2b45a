/*
 * Lists stored notifications newest first and keeps the list current by rereading the local
 * "notifications" table every 500 ms through a Handler on the main thread. onCreate sets up the
 * RecyclerView, clears the status bar alert, starts the polling runnable and does one immediate
 * load. onDestroy removes the pending callbacks so polling stops with the activity. Back and the
 * action bar home button both open MainActivity and finish this screen rather than returning to
 * the screen beneath it.
 */
package com.selrilia.eportal.notification;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.selrilia.eportal.AppNotification;
import com.selrilia.eportal.Database.DBHandler;
import com.selrilia.eportal.MainActivity;
import com.selrilia.eportal.R;

import java.util.ArrayList;

public class NotificationListView extends AppCompatActivity {

    RecyclerView listView;
    ArrayList<NotificationModel> notificationList;
    RecyclerView.Adapter adapter;
    Context context;
    DBHandler dbHandler;
    /**
     * Created on the main thread, so posted runnables, and with them every polled getList, run
     * there too.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view);
        context = NotificationListView.this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dbHandler  = new DBHandler(context, null, null, 1);

        listView = findViewById(R.id.mainlist);
        listView.setLayoutManager(new LinearLayoutManager(context));

        notificationList = new ArrayList<>();
        // The adapter holds this same list, and its click handler edits items in it directly.
        adapter = new NotificationsListViewAdapter(notificationList, NotificationListView.this);
        listView.setAdapter(adapter);

        // Removes the "New Notifications Alert" (id 2), since its contents are now on screen.
        new AppNotification(NotificationListView.this).cancelNotification(2);
        handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Reposting itself before the reload keeps the 500 ms cycle going; onDestroy
                // removes the callback.
                handler.postDelayed(this,500);
                //reload the list from the database every 500 ms
                getList();
            }
        };
        // The first run happens only after onCreate returns, so the direct getList call below
        // fills the list at once.
        handler.post(runnable);
        getList();
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent(NotificationListView.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public void getList()
    {
        // Each poll rebuilds the list from scratch, so in-memory changes last only if they were
        // also written to the table.
        notificationList.clear();
        String[] col = {"id", "title", "description", "date", "seen"};
        SQLiteDatabase db = dbHandler.getReadableDatabase();
        // Sorting on id descending puts the highest id at the top, for example 12 before 11.
        String sortOrder = "id DESC";
        //get list of notifications from the database
        Cursor c  = db.query("notifications", col, null, null, null, null, sortOrder, null);

        if(c.moveToFirst())
        {
            do{
                String id = c.getString(c.getColumnIndex("id"));
                String title = c.getString(c.getColumnIndex("title"));
                String date = c.getString(c.getColumnIndex("date"));
                String seen = c.getString(c.getColumnIndex("seen"));
                String description = c.getString(c.getColumnIndex("description"));

                // Any stored value other than the exact string "false" counts as seen.
                if(seen.equals("false"))
                    notificationList.add(new NotificationModel(title, description, date, id, false));
                else
                    notificationList.add(new NotificationModel(title, description, date, id, true));

            }while (c.moveToNext());

        }
        c.close();

        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message for this handler, which stops
        // the self-reposting runnable.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
        {
            // This takes the same path as onBackPressed, so home and back behave alike.
            Intent intent = new Intent(NotificationListView.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
