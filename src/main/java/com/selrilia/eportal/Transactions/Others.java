/*
 * Lists the user's past transactions. getList clears the list, shows a dialog and runs an
 * asynchronous server reachability check. When the server is reachable, it asks RemoteDB for all
 * transactions and parses the reply as a JSON array into TransactionModel rows, added to the list
 * shared with TransactionAdapter. A reply that is not an array is read as an object, and a success
 * code of "00" logs the user out and opens the login screen. An unreachable server only closes the
 * dialog and shows a toast.
 */
package com.selrilia.eportal.Transactions;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selrilia.eportal.Database.DBHandler;
import com.selrilia.eportal.Database.RemoteDB;
import com.selrilia.eportal.Networking.CheckIFServerIsReachable;
import com.selrilia.eportal.R;
import com.selrilia.eportal.UserIdentification.LoginActivity;
import com.selrilia.eportal.UserIdentification.UserSessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Others extends Fragment {


    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    Context context;
    /**
     * Created in onViewCreated together with the adapter that shows it, so getList must not run
     * before the view exists.
     */
    private List<TransactionModel> list;
    DBHandler dbHandler;
    ProgressDialog pd;


    public static Others newInstance(String param1) {
        Others fragment = new Others();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once in onCreate and used by the database handler, the dialog and every network
        // callback.
        context = getContext();
        dbHandler= new DBHandler(context,null,null,1);
        pd = new ProgressDialog(context);
        pd.setIndeterminate(true);
        pd.setMessage("Getting old transactions");
        pd.setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_others, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.list_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A new list and adapter pair is made on each view creation, and the RecyclerView is bound
        // to that pair.
        list = new ArrayList<>();
        mAdapter = new TransactionAdapter(context,list);
        mRecyclerView.setAdapter(mAdapter);
        getList();
    }

    public void getList(){
        // Old rows are removed before the fetch, so a repeat call shows only the newest reply.
        list.clear();
        pd.show();
        CheckIFServerIsReachable check = new CheckIFServerIsReachable(context, new CheckIFServerIsReachable.isComplete() {
            @Override
            public void isReachable(boolean bool) {
                // The transaction request is sent only after the check reports the server
                // reachable.
                if (bool){
                    RemoteDB remoteDB = new RemoteDB(context, new RemoteDB.getComplete() {
                        @Override
                        public void refreshed(String response) {
                            try {
                                // The reply is expected to be an array of objects whose keys id,
                                // created_at, amount, title and reference are all read as strings.
                                // Any exception here, including an object reply in place of an
                                // array, goes to the catch below.
                                JSONArray array = new JSONArray(response) ;

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    list.add(new TransactionModel(object.getString("id"),
                                    object.getString("created_at"),
                                    object.getString("amount"),
                                    object.getString("title"),
                                    object.getString("reference")));
                                }
                                mAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    // The failed reply is read again as an object. Only a success
                                    // value of "00" ends the session, with the server's error text
                                    // shown first; any other value, or a reply that is not valid
                                    // JSON, is only logged.
                                    JSONObject ob = new JSONObject(response);
                                    if (ob.getString("success").equals("00")){
                                        Toast.makeText(context,ob.getString("error"),Toast.LENGTH_SHORT).show();
                                        UserSessionManager manager = new UserSessionManager(context);
                                        // The session is cleared before LoginActivity starts, and
                                        // the host activity is finished so that Back does not
                                        // return to this screen.
                                        manager.logout();
                                        startActivity(new Intent(context, LoginActivity.class));
                                        getActivity().finish();
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            // Reached on both the success and the error path, so the dialog always
                            // closes once a reply has been handled.
                            pd.dismiss();
                        }
                    });
                    remoteDB.getAllTransaction();
                }else {
                    pd.dismiss();
                    Toast.makeText(context,"Something went wrong, Check your internet connection",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Starts the check on its own thread; the result arrives later through isReachable.
        check.execute();
        // Runs straight after the asynchronous check starts, before any reply has arrived, so it
        // redraws the cleared list; the reply's rows are redrawn when they are added.
        mAdapter.notifyDataSetChanged();
    }


}
