/*
 * Lists the programs of one department, chosen by the dep_id extra on the starting Intent, and
 * reads them from the local "programs" table. It follows the same flow as the department screen:
 * it loads locally, and if nothing comes back it shows the progress dialog, calls
 * RemoteDB.getPrograms, and reloads from the table when the refreshed callback fires.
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

public class ProgramActivity extends AppCompatActivity {

    Context context;
    RecyclerView mRecyclerView;
    ArrayList<DepModel> list;
    RecyclerView.Adapter mAdapter;
    DBHandler dbHandler;
    /**
     * Set once in onCreate from the Intent and used as the bound argument of every programs query.
     */
    String dep_id;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);
        context = ProgramActivity.this;
        dbHandler = new DBHandler(context, null, null, 1);


        pd = new ProgressDialog(this);
        pd.setIndeterminate(true);
        pd.setMessage("Fetching Programs");
        pd.setCanceledOnTouchOutside(false);

        Bundle extras = getIntent().getExtras();
        dep_id = extras.getString("dep_id");

        // The action bar title comes from the department lookup for the same dep_id.
        getSupportActionBar().setTitle(dbHandler.getDepartment(dep_id));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mRecyclerView = findViewById(R.id.list_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        list = new ArrayList<>();
        mAdapter = new ListAdapter(ProgramActivity.this, list);
        mRecyclerView.setAdapter(mAdapter);

        getList();
        // A department with no local programs starts the remote fetch each time this screen opens
        // while its rows are still missing.
        if(list.size() == 0)
        {
            pd.show();
            //refresh programs from web server;
            RemoteDB rDb = new RemoteDB(ProgramActivity.this, new RemoteDB.getComplete() {
                @Override
                public void refreshed(String result) {
                    pd.dismiss();
                    getList();
                }
            });
            rDb.getPrograms();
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
        // Clearing before the query keeps the reload from the remote callback from doubling the
        // rows.
        list.clear();
        pd.show();

        String[] col = {"id", "title"};
        SQLiteDatabase db = dbHandler.getReadableDatabase();

        String orderBy = "id";
        // The "?" is bound to dep_id through selectionArgs, so for dep_id "3" only rows whose
        // dep_id column is 3 come back, ordered by id.
        Cursor c = db.query("programs", col, "dep_id=?", new String[]{dep_id}, null, null, orderBy, null);

        if(c.moveToFirst())
        {
            do {
                String id = c.getString(c.getColumnIndex("id"));
                String name = c.getString(c.getColumnIndex("title"));

                // The rows have the same shape as department rows, but the last argument is false.
                list.add(new DepModel(id, name, "", false));

            }while (c.moveToNext());
        }
        c.close();

        pd.dismiss();
        mAdapter.notifyDataSetChanged();
    }
}
