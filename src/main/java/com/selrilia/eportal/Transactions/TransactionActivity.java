/*
 * Hosts the Fees and Others screens under a bottom navigation bar. On a first start both are added
 * to main_container under tags "1" and "2", with Others hidden. Each navigation choice then hides
 * the active fragment, shows the chosen one and records it as active. On recreation, the restored
 * fragments are found by tag and the active one is inferred from which is hidden. The Up arrow
 * closes the activity.
 */
package com.selrilia.eportal.Transactions;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.selrilia.eportal.R;

public class TransactionActivity extends AppCompatActivity {
    BottomNavigationView navigation;
    Context context;
    /**
     * Both fragments are created once with the activity, or restored with it, and only hidden or
     * shown later, so a switch starts no new fetch.
     */
    Fragment fees = new Fees();
    Fragment others = new Others();
    final FragmentManager fm = getSupportFragmentManager();
    /**
     * Starts as fees because fees is the fragment left visible when both are first added.
     */
    Fragment active = fees;
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // An id outside the two tabs returns false, so that item is not shown as selected.
            switch (item.getItemId()) {
                case R.id.fees:
                    // The active fragment is hidden and the chosen one shown in one transaction,
                    // so only one screen is visible at a time.
                    fm.beginTransaction().hide(active).show(fees).commit();
                    active = fees;
                    return true;
                case R.id.others:
                    fm.beginTransaction().hide(active).show(others).commit();
                    active = others;
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (savedInstanceState == null) {
            // Others is added and hidden before Fees is added visible; the tags are what later
            // lets a recreated activity find both.
            fm.beginTransaction().add(R.id.main_container, others,"2").hide(others).commit();
            fm.beginTransaction().add(R.id.main_container,fees,"1").commit();
        } else {
            // The field initializers made new, unattached instances, so on recreation they are
            // replaced with the fragments the manager restored.
            others = fm.findFragmentByTag("2");
            fees = fm.findFragmentByTag("1");
            // Example: if Others was showing before recreation it is not hidden, so it becomes
            // active again; otherwise Fees does.
            active = others.isHidden() ? fees : others;
        }
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        context = this;
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the activity, and the item is still passed to the superclass.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
