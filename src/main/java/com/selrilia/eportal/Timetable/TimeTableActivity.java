package com.selrilia.eportal.Timetable;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.selrilia.eportal.R;

/**
 * Hosts the class and exam timetable fragments in one container and switches between them with the
 * bottom navigation.
 */
public class TimeTableActivity extends AppCompatActivity {

    BottomNavigationView navigation;
    Context context;
    /**
     * Both fragments are created once with the activity, or restored with it, and only hidden or
     * shown afterwards, so each keeps its loaded view while the user switches tabs.
     */
    Fragment classt = new ClassTimetable();
    Fragment exam = new ExamTimetable();
    final FragmentManager fm = getSupportFragmentManager();
    /**
     * Must name the fragment that is visible at start, because every switch hides this one before
     * showing the chosen one.
     */
    Fragment active = classt;
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.classt:
                    // Hiding the current fragment before showing the new one keeps exactly one
                    // fragment visible in the shared container.
                    fm.beginTransaction().hide(active).show(classt).commit();
                    active = classt;
                    return true;
                case R.id.exam:
                    fm.beginTransaction().hide(active).show(exam).commit();
                    active = exam;
                    return true;
            }
            // Unknown menu items return false, so the navigation bar does not mark them as
            // selected.
            return false;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The exam fragment is added already hidden, so only the class timetable is visible at
        // first, matching the initial value of active. A recreated screen keeps the fragments that
        // the manager restored.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.main_container, exam,"2").hide(exam).commit();
            fm.beginTransaction().add(R.id.main_container,classt,"1").commit();
        } else {
            exam = fm.findFragmentByTag("2");
            classt = fm.findFragmentByTag("1");
            active = exam.isHidden() ? classt : exam;
        }
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        context = this;
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
