/*
 * Hosts the Ca and Results fragments in one container and switches between them from a bottom
 * navigation bar. It hides one and shows the other, so both stay alive and keep their loaded data.
 * The active field names the fragment on screen, which the next switch hides. Results is shown
 * first, and the Up button closes the screen.
 */
package com.selrilia.eportal.Result;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.selrilia.eportal.R;

public class ResultActivity extends AppCompatActivity {

    BottomNavigationView navigation;
    Context context;


    Fragment result = new Results();
    Fragment ca = new Ca();

    final FragmentManager fm = getSupportFragmentManager();
    /**
     * Must name the shown fragment, since each switch hides it; results is visible first.
     */
    Fragment active = result;

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {


                case R.id.ca:
                    fm.beginTransaction().hide(active).show(ca).commit();

                    active = ca;

                    return true;

                case R.id.exam:
                    fm.beginTransaction().hide(active).show(result).commit();

                    active = result;
                    return true;
            }
            // Unknown item ids return false, leaving the selection unchanged.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setContentView(R.layout.activity_result2);



        // A recreated screen keeps the fragments that the manager restored.
        if (savedInstanceState == null) {
            // Ca is added first with tag "1" and hidden by the next transaction, which adds
            // results with tag "2"; the restore branch finds them by these tags.
            fm.beginTransaction().add(R.id.main_container, ca, "1").commit();
            fm.beginTransaction().add(R.id.main_container, result, "2").hide(ca).commit();
        } else {
            ca = fm.findFragmentByTag("1");
            result = fm.findFragmentByTag("2");
            // Whichever fragment is not hidden is taken as active: if ca is hidden, results.
            active = ca.isHidden() ? result : ca;
        }

        navigation = (BottomNavigationView) findViewById(R.id.navigation);

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        context = this;


        navigation = (BottomNavigationView) findViewById(R.id.navigation);


        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Closes the screen when the Up arrow is tapped.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
