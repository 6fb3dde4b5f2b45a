/*
 * Signs a student in or lets them continue as a guest. onCreate first jumps to MainActivity when
 * the session is logged in and not expired; otherwise the login button hides the keyboard and
 * calls login. login validates both fields and sends a GET with the email and password in the URL
 * path. A parsed response is saved through setLoggin, the local database is cleared and refreshed
 * via UpdateDB, and only when that refresh reports back are the three alarms started and
 * MainActivity opened. A network error is shown both in the notifier text and as a toast.
 */
package com.selrilia.eportal.UserIdentification;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.selrilia.eportal.Alarms;
import com.selrilia.eportal.Database.DBHandler;
import com.selrilia.eportal.Database.RemoteDB;
import com.selrilia.eportal.Database.UpdateDB;
import com.selrilia.eportal.MainActivity;
import com.selrilia.eportal.Networking.URLBuilder;
import com.selrilia.eportal.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private Button login, guest;
    private TextInputEditText emailTextField, passwordTextField;
    private TextView notifier;
    public static final RetryPolicy policy = new DefaultRetryPolicy(10 * 1000, 1, 1f);
    private Context context;
    ImageView visibleButton;
    /**
     * Starts false, matching the masked password field.
     */
    Boolean visible = false;
    private ProgressDialog pd;
    DBHandler dbHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserSessionManager session = new UserSessionManager(this);
        // finish() does not return from onCreate, so the layout and listeners below are still set
        // up on the finishing activity.
        if (session.isLogged() && !session.hasExpired()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        setContentView(R.layout.activity_login);
        login = (Button) findViewById(R.id.login);
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage(getString(R.string.authenticating));
        emailTextField = (TextInputEditText) findViewById(R.id.email);
        passwordTextField = (TextInputEditText) findViewById(R.id.password);
        notifier = (TextView) findViewById(R.id.logintext);
        context = this;
        visibleButton = findViewById(R.id.visible);
        guest = findViewById(R.id.guest);
        // Used after a successful login to clear local data before UpdateDB refills it.
        dbHandler = new DBHandler(context, null, null, 1) ;
        guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest entry writes nothing to the session; MainActivity sees whatever it already
                // holds, for example the values logout leaves.
                startActivity(new Intent(context, MainActivity.class));
                finish();
            }
        });
        visibleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When shown, the password is masked again and the icon becomes "visible";
                // otherwise HideReturnsTransformationMethod shows plain text and the icon becomes
                // "not_visible", so the icon names what the next tap does.
                if(visible){
                    passwordTextField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    visibleButton.setImageDrawable(getResources().getDrawable(R.drawable.visible));
                }else{
                    passwordTextField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    visibleButton.setImageDrawable(getResources().getDrawable(R.drawable.not_visible));
                }
                visible = !visible;
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                login(v);
            }
        });
    }

    private void login(View v) {
        final String email = emailTextField.getText().toString();
        final String password = passwordTextField.getText().toString();

        if (email.isEmpty() || password.isEmpty()) {
            Snackbar.make(v, R.string.enter_all_fields, Snackbar.LENGTH_SHORT).show();
            if (email.isEmpty()) emailTextField.setError(getString(R.string.enter_matricule));
            else passwordTextField.setError(getString(R.string.enter_password));
        } else {
            pd.show();
            // Each part is encoded separately, so a "/" in a password becomes %2F and cannot add a
            // path segment; the URL is "login/<email>/<password>".
            String url = new URLBuilder("login/" + Uri.encode(email) + "/" + Uri.encode(password)).getURL();
            url = url.replace(" ", "%20");
            final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Every key below is required: a missing one throws JSONException before
                        // setLoggin runs, so nothing is saved, the dialog closes and no message is
                        // shown.
                        String sem_id = response.getString("sem_id");
                        String year_id = response.getString("year_id");
                        String token = response.getString("token");
                        JSONObject student = response.getJSONObject("user");
                        String id = student.getString("id");
                        String name = student.getString("firstname");
                        String email = student.getString("email");
                        String matric_no = student.getString("matric");
                        String program_id = student.getString("program_id");
                        String department_id = student.getString("department_id");
                        String level_id = student.getString("level_id");
                        String student_id = student.getString("student_id");
                        String phone = student.getString("phone");

                        UserSessionManager ss = new UserSessionManager(context);
                        // isLogged is passed as true, and setLoggin stamps the current time that
                        // hasExpired later checks.
                        ss.setLoggin(id, name, email, true, matric_no, program_id, department_id, level_id
                                , sem_id, year_id, token, student_id, phone);
                        // Local data is cleared before UpdateDB runs, so the refresh starts from
                        // empty tables.
                        dbHandler.clearData(dbHandler.getWritableDatabase());
                        new UpdateDB(context, new UpdateDB.Completed() {
                            @Override
                            public void refreshed(String val) {
                                // Alarms and navigation wait for the refresh callback, and the
                                // non-cancelable dialog stays up until it arrives.
                                new Alarms(LoginActivity.this).startDailyAlarm();
                                new Alarms(LoginActivity.this).startMessageAlarm();
                                new Alarms(LoginActivity.this).startNotificationAlarm();
                                startActivity(new Intent(context, MainActivity.class));
                                finish();
                                // Dismissed after finish(), which is still allowed because the
                                // activity is not destroyed until this callback returns.
                                if(pd.isShowing()) pd.dismiss();
                            }
                        }).update();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(pd.isShowing()) pd.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.dismiss();
                    // Volley also routes non-2xx HTTP statuses here, so a server rejection shows
                    // the same network-error text.
                    notifier.setText(R.string.authentication_failed_network_error);
                    Toast.makeText(context, getString(R.string.authentication_failed_network_error),
                            Toast.LENGTH_LONG).show();
                }
            });
            // Shares the 10 s timeout and single 20 s retry used for profile edits.
            request.setRetryPolicy(policy);
            request.setShouldCache(false);
            RequestQueue requestQueue = RemoteDB.queue(context);
            requestQueue.add(request);
        }
    }
}
