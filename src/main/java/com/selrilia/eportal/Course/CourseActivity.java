/*
 * Hosts two course fragments in one container and switches between them from a bottom navigation
 * bar. RegisterCourses (tag "2") and RegisteredCourses (tag "1") are added once and afterwards
 * only hidden or shown, so each keeps its state while the other is visible. The field active
 * records which fragment is visible, and the navigation listener hides it, shows the chosen one
 * and updates it.
 */
package com.selrilia.eportal.Course;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.selrilia.eportal.R;

public class CourseActivity extends AppCompatActivity {
    Context context;

    BottomNavigationView navigation;

    Fragment register = new RegisterCourses();
    Fragment registered = new RegisteredCourses();


    /**
     * Fetched during construction and reused by every transaction in this class.
     */
    final FragmentManager fm = getSupportFragmentManager();
    
    
    /**
     * Starts as registered, matching the first screen, where only the registered list is visible.
     */
    Fragment active = registered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        

        // "register" is added already hidden and "registered" is added visible. The two fragments
        // must never be shown together. A recreated screen keeps the fragments that the manager
        // restored.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.main_container, register, "2").hide(register).commit();

            fm.beginTransaction().add(R.id.main_container, registered, "1").commit();
        } else {
            register = fm.findFragmentByTag("2");
            registered = fm.findFragmentByTag("1");
            // On recreation, the visible fragment is whichever of the two is not hidden.
            active = register.isHidden() ? registered : register;
        }

        navigation = findViewById(R.id.navigation);



        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);



        context = this;


        BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the screen; other items go to the superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    


    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.register:

                    // Hiding the current fragment before showing the chosen one keeps only one
                    // visible; returning true lets the bar mark the item as selected.
                    fm.beginTransaction().hide(active).show(register).commit();

                    active = register;
                    return true;

                case R.id.registered:
                    fm.beginTransaction().hide(active).show(registered).commit();

                    active = registered;
                    return true;
            }
            // Any other item is not handled and is not shown as selected.
            return false;
        }
    };
    
}
