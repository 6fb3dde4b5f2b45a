/*
 * Shows continuous-assessment results for a year and semester picked in two spinners, which are
 * filled from the local DBHandler lists. getList sends the selected ids to RemoteDB.getResult,
 * parses the "results" array of the JSON reply into ResultModel rows and refreshes a ResultAdapter
 * in CA layout. It runs once when the view is created and again on each submit. A download button,
 * shown only when the last reply had results, opens the selected result file in a browser with the
 * session token in a header bundle.
 */
package com.selrilia.eportal.Result;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.selrilia.eportal.Database.DBHandler;
import com.selrilia.eportal.Database.RemoteDB;
import com.selrilia.eportal.Helper;
import com.selrilia.eportal.Model;
import com.selrilia.eportal.Networking.URLBuilder;
import com.selrilia.eportal.R;
import com.selrilia.eportal.UserIdentification.UserSessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ca extends Fragment {

    private RecyclerView mRecyclerView;
    private ResultAdapter mAdapter;

    DBHandler dbHandler;
    Spinner semester, year;
    Button submit, download;
    List<ResultModel> list;
    Context context;
    ProgressDialog pd;
    ArrayList<Model> semesters, years;

    public Ca() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ca, container, false);
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mRecyclerView = (RecyclerView) view.findViewById(R.id.list_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        context = getContext();
        dbHandler = new DBHandler(context, null, null, 1);



        years = dbHandler.getYears();
        semesters = dbHandler.getSemester();



        download = view.findViewById(R.id.download);
        year = view.findViewById(R.id.year);
        semester = view.findViewById(R.id.semester);
        submit = view.findViewById(R.id.submit);

        // Spinner entries come from the same list in the same order, so a selected position
        // indexes straight into years or semesters to get the id.
        ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(context, R.layout.spinner_item, Helper.getNames(years));

        year.setAdapter(adapter4);


        ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(context, R.layout.spinner_item, Helper.getNames(semesters));

        semester.setAdapter(adapter5);

        // Indeterminate dialog shown while a request runs; a touch outside cannot dismiss it.
        pd = new ProgressDialog(context);
        pd.setIndeterminate(true);
        pd.setMessage("Fetching Ca Results");
        pd.setCanceledOnTouchOutside(false);
        //Listeners
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getList();
            }
        });
        final CustomTabsIntent intent = new CustomTabsIntent.Builder().build();

        // Stays hidden until a reply with at least one result arrives.
        download.setVisibility(View.GONE);







        years = dbHandler.getYears();

        semesters = dbHandler.getSemester();


        list = new ArrayList<ResultModel>();

        final Bundle headers = new Bundle();
        headers.putString("Accept", "application/json");
        // The token is read once here, when the view is created, and reused for every download.
        headers.putString("Authorization", "Bearer " + new UserSessionManager(getContext()).getToken());
        download.setOnClickListener(view1 -> {


            intent.intent.putExtra("com.android.browser.headers", headers);
            final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            // The path is userId/download_ca_result/yearId/semesterId under the language-specific
            // API base, e.g. 12/download_ca_result/3/1.
            viewIntent.setData(Uri.parse(new URLBuilder(new UserSessionManager(getContext()).getUserId() + "/download_ca_result/" + years.get(year.getSelectedItemPosition()).getId() + "/" + semesters.get(semester.getSelectedItemPosition()).getId()).getURL()));
            viewIntent.putExtra("com.android.browser.headers", headers);
            // Only a browser app may receive the token.
            viewIntent.setSelector(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_BROWSER));

            startActivity(viewIntent);

        });

        mAdapter = new ResultAdapter(getContext(), list, true);
        // Set the Adapter
        mRecyclerView.setAdapter(mAdapter);
        // Loads results for the initial spinner selections without waiting for submit.
        getList();
    }

    public void getList(){
        pd.show();
        list.clear();

        // Replaces the list so that the adapter built at the end of this method and the callback,
        // which reads this field, work on the same object.
        list = new ArrayList<ResultModel>();
        // "0" is sent for a year or semester when its local list is empty.
        String year_id = "0", semester_id = "0";
        semester_id  ="0";
        year_id = "0";
        if (years.size()!=0){
            year_id = years.get(year.getSelectedItemPosition()).getId();
        }
        if (semesters.size()!=0){
            semester_id = semesters.get(semester.getSelectedItemPosition()).getId();
        }
        // Rows added to list in this callback are shown whenever the reply arrives, because the
        // adapter created at the end of getList wraps the same list.
        new RemoteDB(context, new RemoteDB.getComplete() {
            @Override
            public void refreshed(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("results");

                    // An empty "results" array hides the download button; otherwise the button is
                    // shown and each entry becomes one row.
                    if (jsonArray.length() == 0){
                        download.setVisibility(View.GONE);
                    }else{
                        download.setVisibility(View.VISIBLE);
                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Fields are read in ResultModel's constructor order, with
                            // "credit_earned" as the credit. A missing key throws JSONException,
                            // which ends parsing and keeps the rows added so far.
                            list.add(new ResultModel(object.getString("id"), object.getString("course_code"), object.getString("course_title"), object.getString("grade"), object.getString("credit_earned"),object.getString("ca"),object.getString("exam")));

                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also runs after a JSONException, so the dialog closes once a reply is handled.
                pd.dismiss();
                mAdapter.notifyDataSetChanged();
            }
        }).getResult(year_id, semester_id);



        // A fresh adapter over the new list replaces the one built in onViewCreated.
        mAdapter = new ResultAdapter(context, list, true);
        // Set the Adapter
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }


}
