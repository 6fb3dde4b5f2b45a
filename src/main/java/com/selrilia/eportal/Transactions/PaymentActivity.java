/*
 * Lets the user pay a fee from a phone number. onCreate reads year, semester and type from the
 * launching Intent, then asks RemoteDB for the payment's description and amount and shows them.
 * The submit button calls doPayment, which requires a non-empty number, checks that the server is
 * reachable and then sends the phone, the shown amount and the three extras through RemoteDB. A
 * success code of "01" closes the screen. One progress dialog is reused, with its title and
 * message changed for each stage.
 */
package com.selrilia.eportal.Transactions;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilia.eportal.Database.RemoteDB;
import com.selrilia.eportal.Networking.CheckIFServerIsReachable;
import com.selrilia.eportal.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity {

    TextView description, amount;
    Button submit;
    Context context;
    ProgressDialog pd;
    /**
     * Copied from the launching Intent's extras and passed unchanged to the payment request.
     */
    String year,semester,type;
    EditText phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // The Intent must carry extras, because the result of getExtras() is used without a check.
        year = getIntent().getExtras().getString("year");
        semester = getIntent().getExtras().getString("semester");
        type = getIntent().getExtras().getString("type");

        pd = new ProgressDialog(this);
        pd.setMessage("Processing..");
        pd.setIndeterminate(true);
        pd.setCanceledOnTouchOutside(false);

        description = findViewById(R.id.description);
        amount = findViewById(R.id.amount);
        phone = findViewById(R.id.number);
        context = this;
        // The amount is only shown, not typed; the value sent later is the text set here from the
        // details reply.
        amount.setClickable(false);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPayment();
            }
        });
        // The title and message replace the ones set above before the first show, so the fetch
        // shows this text.
        pd.setTitle("Loading");
        pd.setMessage("Getting Payment Details ... ");
        pd.show();


        RemoteDB remoteDB = new RemoteDB(this, new RemoteDB.getComplete() {
            @Override
            public void refreshed(String response) {
                pd.dismiss();
                JSONObject jo;
                try {
                    jo = new JSONObject(response);
                    description.setText(jo.getString("desc"));
                    amount.setText(jo.getString("amount"));
                    // Submit is set clickable when the details parse and not clickable when they
                    // fail.
                    submit.setClickable(true);

                } catch (JSONException e) {
                    description.setText("Something went wrong, Check you internet connection");
                    Toast.makeText(context,"Something went wrong, Check you internet connection",Toast.LENGTH_SHORT).show();
                    submit.setClickable(false);
                    e.printStackTrace();
                }
            }
        });
        // Sent at the end of onCreate, after the views and the submit listener exist, so the
        // callback can fill them.
        remoteDB.getResultPayment();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void doPayment(){
        // Only an empty field is rejected; any non-empty text, such as "12", goes on to the
        // request.
        if (phone.getText().length() == 0){
            Toast.makeText(this,"Enter Valid Number",Toast.LENGTH_LONG).show();
        } else {
            pd.setTitle("Initiating Payment...");
            // The typed number is repeated in the message so the user knows which phone to confirm
            // on.
            pd.setMessage("Check your mobile phone having '" + phone.getText().toString() + "' to confirm transaction");
            pd.show();
            CheckIFServerIsReachable check = new CheckIFServerIsReachable(PaymentActivity.this,
                    new CheckIFServerIsReachable.isComplete() {
                        @Override
                        public void isReachable(boolean bool) {
                            if (bool) {
                                RemoteDB remoteDB = new RemoteDB(PaymentActivity.this, new RemoteDB.getComplete() {
                                    @Override
                                    public void refreshed(String response) {
                                        pd.dismiss();
                                        try {
                                            JSONObject jo = new JSONObject(response);
                                            // Only "01" counts as success. Any other value shows
                                            // the failure text, and a missing key falls through to
                                            // the catch.
                                            if(jo.getString("success").equals("01")){
                                                Toast.makeText(context,"Payment Successful",Toast.LENGTH_LONG).show();
                                                finish();
                                            } else {
                                                description.setText("Payment Was no successful, check your account");
                                                Toast.makeText(context,"Payment Was no successful, check your account", Toast.LENGTH_LONG).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            pd.dismiss();
                                            Toast.makeText(context,"Something went wrong, Check you internet connection", Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                });
                                // Phone and amount are read at this moment, so the phone is
                                // whatever the field holds when the reachability check returns.
                                remoteDB.doPayment(phone.getText().toString(), amount.getText().toString(),year,semester,type);
                            } else {
                                // No payment request is sent when the check fails; the dialog
                                // closes and a toast explains why.
                                pd.dismiss();
                                Toast.makeText(context,"Server Not Reachable, Check your data connection",Toast.LENGTH_LONG).show();
                            }

                        }
                    });
            // Runs the reachability check asynchronously; the code above runs in its callback.
            check.execute();
        }
    }
}
