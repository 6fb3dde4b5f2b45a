/*
 * Lets a signed-in user change the email and phone number held in the session. onCreate fills both
 * fields from UserSessionManager and wires the submit button to save. save checks that both fields
 * are filled, shows a blocking progress dialog, and POSTs the values as query parameters with a
 * bearer token taken from the session. When the response's "success" is "200", the email and phone
 * echoed back in "user" are written into the session; the dialog is dismissed on the success,
 * parse-failure and network-error paths alike.
 */
package com.selrilia.eportal.UserIdentification;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.selrilia.eportal.Database.RemoteDB;
import com.selrilia.eportal.Networking.URLBuilder;
import com.selrilia.eportal.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity {
    /**
     * The first attempt waits 10 s and one retry is allowed; Volley adds timeout × multiplier
     * before retrying, so with 1f the retry waits 20 s.
     */
    public static final RetryPolicy policy = new DefaultRetryPolicy(10000, 1, 1f);
    private Context context;
    private Button submit, password ;
    private ProgressDialog pd ;
    private TextInputEditText phoneE, emailE ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        submit = findViewById(R.id.submit);
        pd = new ProgressDialog(this);
        // Not cancelable, so only the response or error callbacks below can close it.
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.setMessage(getString(R.string.authenticating));
        phoneE = findViewById(R.id.phone);
        emailE = findViewById(R.id.email);

        //get user info
        UserSessionManager ss = new UserSessionManager(this);
        phoneE.setText(ss.getPhone());
        emailE.setText(ss.getEmail());
        // Kept for the click listener and Volley callbacks, which run after onCreate has returned.
        context = this ;
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) EditProfileActivity.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes the soft keyboard raised by the text fields before save runs.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                save(v);
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up closes the screen; any other item, including the inflated done item, only reaches
        // super.
        if (id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void save(View v) {
        String email = emailE.getText().toString();
        String phone = phoneE.getText().toString();
        // Both fields are required; when both are empty only the email field gets an error,
        // because the phone check sits in the else.
        if (email.isEmpty() || phone.isEmpty()) {
            Snackbar.make(v, R.string.enter_all_fields, Snackbar.LENGTH_SHORT).show();
            if (email.isEmpty()) emailE.setError(getString(R.string.enter_matricule));
            else phoneE.setError(getString(R.string.enter_password));
        } else {
            pd.show();
            String url = new URLBuilder(new UserSessionManager(context).getUserId()+"/setting?email="+Uri.encode(email)+"&phone="+Uri.encode(phone)).getURL();
            url = url.replace(" ", "%20");
            // The body is null; everything travels in the URL query.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String success = response.getString("success");
                        // "success" is compared as a string, so any other value leaves the session
                        // unchanged and shows no message, though the dialog is still dismissed.
                        if(success.equals("200")){
                            JSONObject user = response.getJSONObject("user");
                            // Each setter commits on its own, so email and phone are saved in two
                            // separate writes.
                            UserSessionManager ss = new UserSessionManager(EditProfileActivity.this.context);
                            ss.setUserEmail(user.getString("email"));
                            ss = new UserSessionManager(EditProfileActivity.this.context);
                            ss.setPhone(user.getString("phone"));
                        }
                        pd.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (pd.isShowing()) pd.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.dismiss();
                    Toast.makeText(context, "Network Error", Toast.LENGTH_LONG).show();
                }
            }){
                // Headers are built when Volley sends the request; if no token was ever saved,
                // getToken yields "0" and the header becomes "Bearer 0".
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Authorization", "Bearer "+ new UserSessionManager(EditProfileActivity.this.context).getToken());
                    return headers;
                }
            };
            request.setRetryPolicy(policy);
            // Caching is off so every save reaches the server.
            request.setShouldCache(false);
            RequestQueue requestQueue = RemoteDB.queue(context);
            requestQueue.add(request);
        }
    }
}
