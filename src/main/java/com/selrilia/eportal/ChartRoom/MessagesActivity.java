/*
 * Shows a chat conversation from the local messages table and lets the user add to it. onCreate
 * wires the list, the input box and the send button, then starts a handler loop that calls setData
 * every second. setData rebuilds the shared data list from the database and refreshes the adapter.
 * Sending writes the message to the local table, asks RemoteDB to send messages, and calls setData
 * again once that answers. The loop keeps running until onDestroy removes the handler's callbacks.
 */
package com.selrilia.eportal.ChartRoom;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selrilia.eportal.Database.DBHandler;
import com.selrilia.eportal.Database.RemoteDB;
import com.selrilia.eportal.R;
import com.selrilia.eportal.UserIdentification.UserSessionManager;
import com.selrilia.eportal.recylcerchat.ChatData;
import com.selrilia.eportal.recylcerchat.ConversationRecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessagesActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;

    private ConversationRecyclerView mAdapter;
    /**
     * Backing list handed to the adapter; setData clears and refills this same instance rather
     * than assigning a new list, and then notifies that adapter.
     */
    List<ChatData> data;

    private Button send;
    private EditText text;
    ProgressDialog pd;
    Context context;


    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        mRecyclerView = (RecyclerView) findViewById(R.id.list_view);



        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        data = new ArrayList<>();

        mAdapter = new ConversationRecyclerView(this, data);
        mRecyclerView.setAdapter(mAdapter);
        context = this;


        pd = new ProgressDialog(context);
        pd.setIndeterminate(true);

        pd.setCanceledOnTouchOutside(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The launching intent must carry extras, since getExtras() is dereferenced directly; its
        // "title" string becomes the action bar title.
        getSupportActionBar().setTitle(getIntent().getExtras().getString("title"));

        text = (EditText) findViewById(R.id.et_message);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the input box scrolls to the newest message after a 500 ms delay.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Item count minus one is the last index; with an empty list it is -1 and
                        // no scroll happens.
                        if ((mRecyclerView.getAdapter().getItemCount() - 1) >= 0) {
                            mRecyclerView.smoothScrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);
                        }
                    }
                }, 500);

            }
        });


        send = (Button) findViewById(R.id.bt_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a toast; whitespace-only text is not empty and is sent.
                if (!text.getText().toString().equals("")) {
                    // The pattern gives a 24-hour clock with seconds in the device's default time
                    // zone, and the result fills the time column.
                    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String datAndTime = sdf.format(new Date());
                    UserSessionManager ss = new UserSessionManager(MessagesActivity.this);
                    // The row is stored locally first, with sender name, user id and level taken
                    // from the session, an empty receiver, sent "0" and seen "1". Columns and
                    // values are matched by position, so both arrays must keep the same order and
                    // length.
                    new DBHandler(context, null, null, 1).insertData("messages", new String[]{
                            "m_id", "content", "sender", "reciever", "sender_id", "level", "file", "sent", "seen", "time"
                    }, new String[]{
                            "m_id",
                            text.getText().toString(),
                            ss.getName(),
                            "",
                            ss.getUserId(),
                            ss.getLevel(),
                            "file",
                            "0",
                            "1",
                            datAndTime});

                    text.setText("");

                    // Whatever json the callback receives, the list is rebuilt with setData once
                    // sendMessages answers.
                    new RemoteDB(context, new RemoteDB.getComplete() {
                        @Override
                        public void refreshed(String json) {
                            setData();
                        }
                    }).sendMessages();


                } else {
                    Toast.makeText(context, "Enter Text Message", Toast.LENGTH_SHORT).show();
                }
                text.setText("");
            }
        });


        handler = new Handler();


        // Reloads the message list every second
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The next run is scheduled before setData(), so one failing reload does not stop
                // the one-second loop. onDestroy removes the callback.
                handler.postDelayed(this, 1000);
                setData();
            }
        };
        // The first reload runs as soon as the main thread reaches it; after that the runnable
        // reposts itself.
        handler.post(r);
    }


    /**
     * Rebuilds the whole list from the local database in "id" order, so the oldest messages come
     * first. Each call opens a new DBHandler and a new cursor, and closes them.
     */
    public void setData() {
        data.clear();

        DBHandler dbHandler = new DBHandler(context, null, null, 1);
        SQLiteDatabase db = dbHandler.getReadableDatabase();

        UserSessionManager ss = new UserSessionManager(context);


        // Selection is null, so every stored message is read, whoever sent or received it.
        Cursor c = db.query("messages", new String[]{"id", "m_id", "content", "sender", "sender_id", "file", "sent"}, null, null, null, null, "id", null);
        if (c.moveToFirst()) {
            do {
                // The local names cross the column names: m_id holds the id column and id holds
                // the m_id column, and ChatData receives the m_id column value first.
                String m_id = c.getString(c.getColumnIndex("id"));
                String id = c.getString(c.getColumnIndex("m_id"));
                String text = c.getString(c.getColumnIndex("content"));
                String senderId = c.getString(c.getColumnIndex("sender_id"));
                String sent = c.getString(c.getColumnIndex("sent"));

                // True for rows whose sender_id equals the session user id; ChatData receives it
                // as its last argument.
                Boolean you = senderId.equals(ss.getUserId()) ? true : false;

                String sender = c.getString(c.getColumnIndex("sender"));

                ChatData data1 = new ChatData(id, m_id, text, sender, "", "", sent, "", you);
                data.add(data1);
            } while (c.moveToNext());
        }
        c.close();
        dbHandler.close();
        // The adapter is notified only after the whole rebuild, so the list on screen changes in
        // one step.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, which ends the
        // one-second reload loop.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this screen; other items go to the
            // superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
