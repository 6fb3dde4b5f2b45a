/*
 * Shows a student's course results for a year and semester picked from two spinners, both filled
 * from local lists. Opening the view and pressing submit both run getList, which first asks
 * RemoteDB.checkTransaction whether charges of type "1" are paid for that pair. A count other than
 * "0" leads to a second RemoteDB.getResult call whose rows fill the shared list behind mAdapter,
 * while "0" opens a pay dialog that leads to PaymentActivity. The progress dialog pd is shown at
 * the start of each fetch and dismissed in every callback branch. The download button opens the
 * result file in a browser, passing the session token as a header.
 */
package com.selrilia.eportal.Result;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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
import com.selrilia.eportal.Transactions.PaymentActivity;
import com.selrilia.eportal.UserIdentification.UserSessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Results extends Fragment {
    public Results() {
        // Required empty public constructor
    }

    private RecyclerView mRecyclerView;
    private ResultAdapter mAdapter;
    /**
     * Rows shown by the adapter. getList points this field at a fresh list on each call, and the
     * fetch callback appends to whichever list the field holds at that moment.
     */
    List<ResultModel> list;
    Button submit, download;
    Spinner year, semester;
    /**
     * Indexed by spinner position, so the order of these lists must match the names handed to the
     * spinner adapters.
     */
    ArrayList<Model> semesters, years;
    DBHandler dbHandler;
    Context context;
    /**
     * Built once and shared by every getList call, so each fetch shows and dismisses the same
     * dialog.
     */
    ProgressDialog pd;





    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return  inflater.inflate(R.layout.fragment_results, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);


        CustomTabsIntent customTabIntent;
        mRecyclerView = (RecyclerView) v.findViewById(R.id.list_view);

        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        context = getContext();
        dbHandler = new DBHandler(context, null, null, 1);
        years = dbHandler.getYears();
        semesters = dbHandler.getSemester();
        download = v.findViewById(R.id.download);
        year = v.findViewById(R.id.year);
        semester = v.findViewById(R.id.semester);
        submit = v.findViewById(R.id.submit);
        // Spinner positions map to indices in years because the spinner is filled from
        // Helper.getNames(years); getList and the download handler both rely on that.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                R.layout.spinner_item, Helper.getNames(years));
        year.setAdapter(adapter);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(context,
                R.layout.spinner_item, Helper.getNames(semesters));
        semester.setAdapter(adapter1);

        // Touching outside does not close the dialog; the fetch callbacks dismiss it.
        pd = new ProgressDialog(context);
        pd.setIndeterminate(true);
        pd.setMessage("Fetching Results");
        pd.setCanceledOnTouchOutside(false);
        submit.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                // Re-fetches using the current spinner selection.
                getList();
            }
        });

        customTabIntent = new CustomTabsIntent.Builder().build();
        // Stays hidden until a fetch returns at least one result row.
        download.setVisibility(View.GONE);
        years = dbHandler.getYears();
        semesters = dbHandler.getSemester();
        // Must exist before the adapter is built and before getList, which clears it first.
        list = new ArrayList<>();

        // Accept and bearer-token headers, handed to the browser through Browser.EXTRA_HEADERS.
        final Bundle headers = new Bundle();
        headers.putString("Accept", "application/json");
        headers.putString("Authorization", "Bearer "+new UserSessionManager(getContext()).getToken());
        // Builds the path from the user id and the selected ids. For user id "12", year id "3" and
        // semester id "1" it is "12/download_result/3/1", which URLBuilder turns into the full
        // URL. The ids come from the current selection, not from the last fetch.
        download.setOnClickListener(view -> {
            customTabIntent.intent.putExtra(Browser.EXTRA_HEADERS,headers);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(
                    new URLBuilder(
                            new UserSessionManager(getContext())
                                    .getUserId()+"/download_result/"+years.get(year.getSelectedItemPosition()).getId()+"/"+semesters.get(semester.getSelectedItemPosition()).getId()
                    ).getURL()));
            // The headers go on the view intent that is actually started.
            i.putExtra(Browser.EXTRA_HEADERS,headers);
            // Only a browser app may receive the token.
            i.setSelector(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_BROWSER));
            startActivity(i);

        });

        // Initial adapter; getList swaps in another one bound to its new list.
        mAdapter = new ResultAdapter(getContext(), list, false);

        mRecyclerView.setAdapter(mAdapter);

        // Loads results for the default spinner selection as soon as the view exists.
        getList();

    }


    /**
     * Tells the user that the result for the given year and semester ids is unpaid and offers to
     * pay. The ids are resolved to display names through dbHandler for the message. They are
     * passed unchanged to PaymentActivity as extras, along with type "1", the same type getList
     * checks.
     */
    public void showPayDialog(String year, String semester) {

        UserSessionManager userSessionManager = new UserSessionManager(context);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        dialogBuilder.setTitle("Alert");

        dialogBuilder.setMessage("You have not payed platform charges to check your result for "+dbHandler.getYear(year)+" - "+dbHandler.getSemester(semester));
        dialogBuilder.setPositiveButton(context.getString(R.string.pay), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                Intent intent = new Intent(context, PaymentActivity.class);
                intent.putExtra("year", year);
                intent.putExtra("semester", semester);
                intent.putExtra("type", "1");
                context.startActivity(intent);

            }
        });
        dialogBuilder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            // Cancel only closes the dialog.
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog b = dialogBuilder.create();
        b.show();
    }

    /**
     * Runs two chained remote calls: first a payment check, then the result fetch, but only if the
     * check passes. Rows land in the current list and mAdapter is notified.
     */
    public void getList() {


        // Empties the old list, which the previous adapter still holds, before the field is
        // pointed at a new one.
        list.clear();
        pd.show();
        list = new ArrayList<>();
        // "0" is sent for an id whose lookup list is empty, since calling get on an empty list
        // would throw.
        String year_id = "0", semester_id = "0";
        if (years.size() != 0) {
            year_id = years.get(year.getSelectedItemPosition()).getId();
        }
        if (semesters.size() != 0) {

            semester_id = semesters.get(semester.getSelectedItemPosition()).getId();
        }
        // Effectively final copies, because the anonymous callbacks can capture only those.
        String finalYear_id = year_id;
        String finalSemester_id = semester_id;
        new RemoteDB(context, new RemoteDB.getComplete() {
            @Override
            public void refreshed(String output) {
                try {
                    JSONObject responseObject = new JSONObject(output);
                    // count is compared as text, so only the exact string "0" opens the pay
                    // dialog. Any other value, such as "2", leads to the result fetch, and a
                    // missing key throws into the catch below.
                    if (!responseObject.getString("count").equals("0")) {
                        new RemoteDB(context, new RemoteDB.getComplete() {
                            @Override
                            public void refreshed(String output) {
                                try {
                                    JSONObject responseObject = new JSONObject(output);
                                    JSONArray msg = responseObject.getJSONArray("results");
                                    if (msg.length() != 0) {
                                        // Download is offered only when at least one row came
                                        // back.
                                        download.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < msg.length(); i++) {
                                            JSONObject oneObject = msg.getJSONObject(i);
                                            // Every field is read with getString, so a missing key
                                            // stops the loop at that row, keeping the rows added
                                            // before it.
                                            list.add(new ResultModel(
                                                    oneObject.getString("id"),
                                                    oneObject.getString("course_code"),
                                                    oneObject.getString("course_title"),
                                                    oneObject.getString("grade"),
                                                    oneObject.getString("credit_earned"),
                                                    oneObject.getString("ca"),
                                                    oneObject.getString("exam")
                                            ));
                                        }
                                    }
                                    else{
                                        download.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Runs whether or not parsing worked, so the dialog closes and any
                                // rows added before an error are still shown.
                                pd.dismiss();
                                mAdapter.notifyDataSetChanged();
                            }
                        }).getResult(finalYear_id, finalSemester_id);
                    } else {

                        pd.dismiss();
                        showPayDialog(finalYear_id, finalSemester_id);
                    }
                } catch (JSONException e) {
                    // A malformed check response closes the dialog with neither a pay prompt nor
                    // results.
                    pd.dismiss();
                    e.printStackTrace();
                }
            }
        }).checkTransaction(year_id, semester_id, "1");

        // Binds a new adapter to the new list, so the callback's notifyDataSetChanged reaches this
        // same adapter through the field and shows the rows it appended.
        mAdapter = new ResultAdapter(context, list, false);

        mRecyclerView.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();
    }
}
