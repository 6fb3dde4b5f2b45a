/*
 * Shows the courses a user registered for in a chosen year and semester, and lets them open the
 * matching form download in a browser. onCreate loads the year and semester lists from the local
 * DBHandler. onViewCreated binds those lists to two spinners, creates the progress dialog and an
 * empty list, then triggers a first getList. getList sends the selected ids to
 * RemoteDB.getRegCourses and rebuilds the RecyclerView adapter from the JSON array its callback
 * returns. The download button reuses the selected ids to build a URL that is opened with the
 * session token in the request headers.
 */
package com.selrilia.eportal.Course;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.selrilia.eportal.Database.DBHandler;
import com.selrilia.eportal.Database.RemoteDB;
import com.selrilia.eportal.Helper;
import com.selrilia.eportal.Model;
import com.selrilia.eportal.Networking.URLBuilder;
import com.selrilia.eportal.R;
import com.selrilia.eportal.UserIdentification.UserSessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisteredCourses extends Fragment {


    private RecyclerView mRecyclerView;
    private RegisteredCourseAdapter mAdapter;
    /**
     * Replaced by a new list on every getList call, so rows from an earlier year or semester never
     * carry over.
     */
    List<CourseModel> courseList;
    Context context;
    Spinner year,semester;
    Button submit,download;
    ProgressDialog pd;
    /**
     * Loaded once in onCreate. Spinner positions are used as indexes into these lists, so the
     * spinners must show the items in the same order.
     */
    ArrayList<Model>years,semesters;
    DBHandler dbHandler;
    public RegisteredCourses() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getContext();
        // The name and version arguments given here are ignored by DBHandler's constructor.
        dbHandler=new DBHandler(context,null,null,1);
         years=dbHandler.getYears();
         semesters=dbHandler.getSemester();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    // Reloads only when the fragment becomes visible again, so a hide/show switch refetches for
    // the current spinner selection.
    if(!hidden){
        getList();
    }
    }

    /**
     * Needs onViewCreated to have run first, because pd, the spinners, download and mRecyclerView
     * are all set there.
     */
    public void getList(){
        pd.show();
        courseList = new ArrayList<>();
        // "0" is sent when no years are stored locally; an empty year table gives
        // getRegCourses("0", ...). The semester id falls back the same way.
        String year_id="0";
        if(years.size()!=0)
            year_id=years.get(year.getSelectedItemPosition()).getId();

        String semester_id="0";
        if(semesters.size()!=0)
            semester_id=semesters.get(semester.getSelectedItemPosition()).getId();
        new RemoteDB(context,new RemoteDB.getComplete(){

            @Override
            public void refreshed(String value) {
                try {
                    JSONArray courses=new JSONArray(value);
                    // An empty array hides the download button. A non-empty one shows it and adds
                    // one CourseModel per element, read from the five string keys below.
                    if(courses.length()==0){
                        download.setVisibility(View.GONE);
                    }else{
                        download.setVisibility(View.VISIBLE);
                        for(int i=0;i<courses.length();i++){
                            JSONObject singleCourse=courses.getJSONObject(i);
                            courseList.add(new CourseModel(singleCourse.getString("id"),singleCourse.getString("course_code"),singleCourse.getString("credit_value"),singleCourse.getString("title"),singleCourse.getString("status")));
                        }
                    }

                } catch (JSONException e) {
                    // A reply that is not an array, or an element missing one of the keys, lands
                    // here. Courses added before the failure stay in courseList and are still
                    // shown, with download hidden.
                    e.printStackTrace();
                    download.setVisibility(View.GONE);
                }
                // Runs after both the success path and the error path, so the dialog is closed
                // either way.
                pd.dismiss();
                // A new adapter is built around the new list rather than notifying the old one.
                mAdapter = new RegisteredCourseAdapter(context, courseList);
                mRecyclerView.setAdapter(mAdapter);

            }
        }).getRegCourses(year_id,semester_id);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_registered_courses, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.list_view);
        year=view.findViewById(R.id.year);
        semester=view.findViewById(R.id.semester);
        submit=view.findViewById(R.id.submit);
        download=view.findViewById(R.id.download);
        download.setVisibility(View.GONE);

        ArrayAdapter<CharSequence> yearAdapter = new ArrayAdapter(context,R.layout.spinner_item,Helper.getNames(years));
        year.setAdapter(yearAdapter);

        ArrayAdapter<CharSequence> levelAdapter = new ArrayAdapter(context,R.layout.spinner_item,Helper.getNames(semesters));
        semester.setAdapter(levelAdapter);

        // Must exist before the getList call at the end of this method, since getList starts with
        // pd.show().
        pd=new ProgressDialog(context);
        pd.setIndeterminate(true);
        pd.setMessage("Fetching Courses");
        pd.setCanceledOnTouchOutside(false);
        submit.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                getList();
            }
        });

        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with an empty adapter so the RecyclerView has one before the first reply arrives.
        courseList = new ArrayList<>();
        mAdapter = new RegisteredCourseAdapter(context, courseList);
        mRecyclerView.setAdapter(mAdapter);
        // Headers are sent with the browser request so the download endpoint gets the same bearer
        // token and JSON Accept header as the app; the selector lets only a browser app receive them.
        Bundle bundle=new Bundle();
        bundle.putString("Accept","application/json");
        // The token is read once, when the view is created; every later click reuses this same
        // bundle.
        bundle.putString("Authorization","Bearer "+new UserSessionManager(getContext()).getToken());
        // Request headers passed to the browser with the download URL
        download.setOnClickListener(view1 -> {
            Intent webintent = new Intent(Intent.ACTION_VIEW);

            // The path is userId/download_formr/yearId/semesterId, built from the spinner
            // selections at click time, which can differ from the ones last sent by getList.
            URLBuilder builder = new URLBuilder(new UserSessionManager(getContext()).getUserId()+"/download_formr/"+years.get(year.getSelectedItemPosition()).getId()+"/"+semesters.get(semester.getSelectedItemPosition()).getId());

            webintent.setData(Uri.parse(builder.getURL()));
            webintent.putExtra(Browser.EXTRA_HEADERS , bundle);
            webintent.setSelector(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_BROWSER));
            startActivity(webintent);
        });
        // Initial fetch for the default spinner selections.
        getList();

    }

}
