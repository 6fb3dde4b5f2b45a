/*
 * Shows the signed-in user's profile read-only. Name, matric, phone and email come straight from
 * the session, while department, program and level names are looked up in DBHandler by the ids the
 * session stores. The action bar's edit item opens EditProfileActivity and Up closes the screen.
 */
package com.selrilia.eportal.UserIdentification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.selrilia.eportal.Database.DBHandler;
import com.selrilia.eportal.R;

public class ProfileActivity extends AppCompatActivity {
    TextView name, email, matric, department, program, level, mobile, address;
    UserSessionManager ss ;
    DBHandler dbHandler ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ss = new UserSessionManager(this);
        dbHandler = new DBHandler(this, null, null, 2);
        name = (TextView) findViewById(R.id.name);
        matric = (TextView) findViewById(R.id.matric);
        department = (TextView) findViewById(R.id.dep);
        program = (TextView) findViewById(R.id.program);
        level = (TextView) findViewById(R.id.level);
        mobile = (TextView) findViewById(R.id.phone);
        email = (TextView) findViewById(R.id.email);
        address = (TextView) findViewById(R.id.address);

        // Values are set only in onCreate, so changes made in EditProfileActivity appear only when
        // this screen is created again.
        name.setText(ss.getName());
        matric.setText(ss.getMatric());
        // When no login was saved, the session returns "0" for these ids, and that is the value
        // looked up.
        department.setText(dbHandler.getDepartment(ss.getDepartment()));
        program.setText(dbHandler.getProgram(ss.getProgram()));
        level.setText(dbHandler.getLevelName(ss.getLevel()));
        mobile.setText(ss.getPhone());
        email.setText(ss.getEmail());
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            finish();
        }else if(item.getItemId() == R.id.edit){
            startActivity(new Intent(this, EditProfileActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
