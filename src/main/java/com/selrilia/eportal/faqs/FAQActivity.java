/*
 * Shows the FAQ questions stored in the local "faqs" table and uses RemoteDB.getFaqs as a fallback
 * when the table returns no rows. onCreate sets up the dialog and the list, then calls getList.
 * Only when that result is empty does it start the remote fetch, whose refreshed callback
 * dismisses the dialog and reloads. getList refills the list that FAQsAdapter shares and then
 * notifies it.
 */
package com.selrilia.eportal.faqs;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.selrilia.eportal.Database.DBHandler;
import com.selrilia.eportal.Database.RemoteDB;
import com.selrilia.eportal.R;

import java.util.ArrayList;

public class FAQActivity extends AppCompatActivity {

    Context context;
    RecyclerView mRecyclerView;
    ArrayList<FAQ> list;
    RecyclerView.Adapter mAdapter;
    DBHandler dbHandler;
    String dep_id;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reuses the program screen's layout, which supplies the list_view RecyclerView found
        // below.
        setContentView(R.layout.activity_program);
        context = FAQActivity.this;
        dbHandler = new DBHandler(context, null, null, 1);


        pd = new ProgressDialog(this);
        pd.setIndeterminate(true);
        pd.setMessage("Fetching FAQs");
        pd.setCanceledOnTouchOutside(false);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mRecyclerView = findViewById(R.id.list_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        list = new ArrayList<>();
        // FAQsAdapter keeps this very list object, so changes made in getList show up once
        // notifyDataSetChanged runs.
        mAdapter = new FAQsAdapter(list, FAQActivity.this);
        mRecyclerView.setAdapter(mAdapter);

        getList();
        if(list.size() == 0)
        {
            pd.show();
            //refresh FAQs from web server;
            RemoteDB rDb = new RemoteDB(FAQActivity.this, new RemoteDB.getComplete() {
                @Override
                public void refreshed(String result) {
                    pd.dismiss();
                    getList();
                }
            });
            rDb.getFaqs();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
        {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public void getList()
    {
        list.clear();
        pd.show();

        String[] col = {"question", "answer"};
        SQLiteDatabase db = dbHandler.getReadableDatabase();

        // This overload is given no orderBy, so rows come back in whatever order SQLite returns
        // them.
        Cursor c = db.query("faqs", col, null, null, null, null, null);

        if(c.moveToFirst())
        {
            do {
                String question = c.getString(c.getColumnIndex("question"));
                String answer = c.getString(c.getColumnIndex("answer"));

                // Only question and answer are read; the FAQ id is left as an empty string.
                list.add(new FAQ("", question, answer));

            }while (c.moveToNext());
        }
        c.close();

        pd.dismiss();
        mAdapter.notifyDataSetChanged();
    }
}
