/*
 * Shows the fee total, amount paid, balance and list of payments for an academic year picked from
 * a spinner. The years come from the local DBHandler. getFeeStatus sends the id of the selected
 * year to RemoteDB, and its callback parses the JSON reply, fills the three text fields and
 * refills the payment list shared with PaymentAdapter. A fetch runs once when the view is created
 * and again on each button press, with a progress dialog open until the reply arrives.
 */
package com.selrilia.eportal.Transactions;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.selrilia.eportal.Database.DBHandler;
import com.selrilia.eportal.Database.RemoteDB;
import com.selrilia.eportal.Helper;
import com.selrilia.eportal.Model;
import com.selrilia.eportal.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fees extends Fragment {

    /**
     * The same list instance is given to PaymentAdapter, so it is refilled in place rather than
     * replaced, and the adapter sees each change.
     */
    ArrayList<Payment> payments;
    TextView total,balance,paid;
    Button button;
    RecyclerView listView;
    RecyclerView.Adapter adapter;
    DBHandler dbHandler;
    Spinner year;
    ProgressDialog pd;
    /**
     * The spinner entries are built from these rows in the same order, so a spinner position
     * indexes straight into this list.
     */
    ArrayList<Model> years;



    public static Fees newInstance(String param1) {
        Fees fragment = new Fees();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate, before any view exists, so getFeeStatus can show it on the first
        // fetch. It cannot be dismissed by an outside tap, so it stays up until the reply
        // dismisses it.
        pd = new ProgressDialog(getContext());
        pd.setIndeterminate(true);
        pd.setMessage("Fetching Data ... ");
        pd.setCanceledOnTouchOutside(false);
        payments = new ArrayList<>();
        dbHandler = new DBHandler(getContext(),null,null,1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_fees, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        year = view.findViewById(R.id.year);
        button = view.findViewById(R.id.button);
        total = view.findViewById(R.id.total);
        paid = view.findViewById(R.id.paid);
        balance =view.findViewById(R.id.balance);
        listView = view.findViewById(R.id.list_view);

        adapter = new PaymentAdapter(getContext(),payments);
        // Years must be loaded before the spinner adapter below is built from them and before the
        // first getFeeStatus call reads them.
        years = dbHandler.getYears();

        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(adapter);


        ArrayAdapter arrayAdapter1 = new ArrayAdapter<>(getContext(), R.layout.spinner_item, Helper.getNames(years));
        year.setAdapter(arrayAdapter1);

        button.setOnClickListener(view1 -> getFeeStatus());

        // First fetch, using the spinner's initial selection, which is the first year when the
        // list is not empty.
        getFeeStatus();
    }


    public void getFeeStatus(){
        pd.show();
        // Example: with no years stored, "0" is sent; with three years and the spinner on its
        // second entry, the id of years.get(1) is sent.
        String year1 =  years.size() == 0 ? "0" :years.get(this.year.getSelectedItemPosition()).getId();
        RemoteDB remoteDB = new RemoteDB(getContext(), new RemoteDB.getComplete() {
            @Override
            public void refreshed(String response) {
                // Dismissed before parsing, so the dialog closes even when the reply cannot be
                // parsed.
                pd.dismiss();
                try {
                    JSONObject jo = new JSONObject(response);
                    // Fields are set in order, so a missing key stops partway. Example: without
                    // "payment", total and balance update while the list and paid keep their old
                    // values.
                    total.setText(jo.getString("total") + " FCFA");
                    balance.setText(jo.getString("balance") + " FCFA");

                    JSONArray jr = jo.getJSONArray("payment");

                    // Cleared first so that repeated button presses replace the rows instead of
                    // adding to them.
                    payments.clear();

                    for(int i = 0;i < jr.length();i++) {
                        JSONObject j2 = jr.getJSONObject(i);
                        // fee_amt is read as an int; a value that is not numeric raises
                        // JSONException and ends the loop.
                        payments.add(new Payment(j2.getInt("fee_amt"),j2.getString("date")));
                    }

                    paid.setText(jo.getString("paid") + " FCFA");
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    // A parse failure is only logged, and the screen keeps whatever values were
                    // set before it.
                    e.printStackTrace();
                }


            }
        });
        remoteDB.getFees(year1);


    }
}
