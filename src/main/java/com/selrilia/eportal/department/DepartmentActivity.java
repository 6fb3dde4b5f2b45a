/*
 * Shows departments as a scrolling list read from the local SQLite "department" table, and fetches
 * from a remote source only when that table yields nothing. onCreate sets up the progress dialog,
 * the action bar and the RecyclerView, then calls getList. If the list is still empty, it starts
 * RemoteDB, whose refreshed callback dismisses the dialog and calls getList again to reread the
 * table.
 */
package com.selrilia.eportal.department;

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

public class DepartmentActivity extends AppCompatActivity {

    Context context;
    RecyclerView mRecyclerView;
    ArrayList<DepModel> list;
    RecyclerView.Adapter mAdapter;
    DBHandler dbHandler;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department);
        context = DepartmentActivity.this;
        dbHandler = new DBHandler(context, null, null, 1);

        pd = new ProgressDialog(this);
        pd.setIndeterminate(true);
        pd.setMessage("Fetching Department");
        pd.setCanceledOnTouchOutside(false);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mRecyclerView = findViewById(R.id.list_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is built over this list before the list holds any rows; getList refills it
        // in place and then notifies the adapter.
        list = new ArrayList<>();
        mAdapter = new ListAdapter(DepartmentActivity.this, list);
        mRecyclerView.setAdapter(mAdapter);

        // Reading the local table first means the network is used only when the table returns zero
        // rows, for example when the table is still empty.
        getList();
        if(list.size() == 0)
        {
            // getList has already dismissed the dialog, so it is shown again to cover the remote
            // fetch.
            pd.show();
            //refresh department from web server;
            RemoteDB rDb = new RemoteDB(DepartmentActivity.this, new RemoteDB.getComplete() {
                @Override
                public void refreshed(String result) {
                    pd.dismiss();
                    getList();
                }
            });
            rDb.getDepartment();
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
        // Clearing first stops the second call, from the remote callback, from appending
        // duplicates.
        list.clear();
        pd.show();

        String[] col = {"id", "title"};
        SQLiteDatabase db = dbHandler.getReadableDatabase();

        String orderBy = "id";
        Cursor c = db.query("department", col, null, null, null, null, orderBy, null);

        // moveToFirst returns false on an empty result, so the do-while body never runs and the
        // list stays empty.
        if(c.moveToFirst())
        {
            do {
                String id = c.getString(c.getColumnIndex("id"));
                String name = c.getString(c.getColumnIndex("title"));

                // Only id and title come from the table; the third argument is left empty, and the
                // fourth is true here where ProgramActivity passes false.
                list.add(new DepModel(id, name, "", true));

            }while (c.moveToNext());
        }
        c.close();

        pd.dismiss();
        mAdapter.notifyDataSetChanged();
    }
}
