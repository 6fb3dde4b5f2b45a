/*
 * Lets the student build a list of courses to register, send it to the server and see the server's
 * registered list. When the view is created, it loads the registered courses for the session's
 * year and semester into courseList. The submit button opens a dialog listing the chosen level's
 * courses that are not yet in courseList; addCourse moves a picked one across and dropCourse
 * removes one. Save checks that the server is reachable, sends courseList's ids as JSON and
 * reloads the list. Both adapters are notified after every change to the lists.
 */
package com.selrilia.eportal.Course;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilia.eportal.Database.DBHandler;
import com.selrilia.eportal.Database.RemoteDB;
import com.selrilia.eportal.Helper;
import com.selrilia.eportal.Model;
import com.selrilia.eportal.Networking.CheckIFServerIsReachable;
import com.selrilia.eportal.R;
import com.selrilia.eportal.UserIdentification.LoginActivity;
import com.selrilia.eportal.UserIdentification.UserSessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCourses extends Fragment {

    private RecyclerView mRecyclerView;

    private RegisterCourseAdapter mAdapter;
    /**
     * mAdapter shows courseList on the screen; adapter shows levelList inside the add-course
     * dialog. Both are given this fragment as their last argument.
     */
    private RegisterCourseAdapter adapter;

    /**
     * courseList holds the courses to register and is what courses() serializes; levelList holds
     * the dialog's candidates for one level.
     */
    List<CourseModel> courseList;
    List<CourseModel> levelList;


    Spinner level;
    Button save;
    Button submit;

    /**
     * Read from the local database in onCreate. The spinner shows their names in the same order,
     * so a spinner position is also an index into this list.
     */
    ArrayList<Model> levels;

    Context context;


    UserSessionManager ss;

    ProgressDialog pd;

    DBHandler dbHandler;

    public static RegisterCourses newInstance(String text, String id) {
        RegisterCourses f = new RegisterCourses();
        Bundle b = new Bundle();

        // Neither argument is stored; the fragment gets an empty arguments bundle.
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Opened once here and used only to read the stored levels.
        dbHandler = new DBHandler(context, null, null, 1);


        levels = dbHandler.getLevels();

        ss = new UserSessionManager(context);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_register_courses, container, false);

        return view;
    }

    /**
     * Needs onViewCreated to have run first, since it uses pd, save and mRecyclerView. courseList
     * is replaced with a new list before the request, so the server's answer becomes the whole
     * list.
     */
    public void getList() {

        pd.show();
        courseList = new ArrayList<>();

        String year = ss.getYear();

        String sem = ss.getSem();

        new RemoteDB(context, new RemoteDB.getComplete() {
            @Override
            public void refreshed(String json) {
                try {
                    // A JSON array means success, and each element becomes a CourseModel. An empty
                    // array leaves the list empty but still enables save.
                    JSONArray error = new JSONArray(json);
                    if (error.length() != 0) {
                        for (int i = 0; i < error.length(); i++) {
                            JSONObject object = error.getJSONObject(i);
                            courseList.add(new CourseModel(object.getString("id") , object.getString("course_code") , object.getString("credit_value") , object.getString("title") , object.getString("status")));
                        }
                    }
                    save.setEnabled(true);
                } catch (JSONException e) {
                    // Not a course list: an error object or a failed request. The empty list is
                    // not saved over the registered courses.
                    save.setEnabled(false);
                    try {
                        JSONObject error = new JSONObject(json);
                        // A "success" value of "00" ends the session: the error text is shown, the
                        // user is logged out and sent to the login screen, and the hosting
                        // activity finishes. Any other value leaves the user on this screen.
                        if (error.getString("success").equals("00")) {
                            Toast.makeText(context, error.getString("error"), Toast.LENGTH_SHORT).show();

                            new UserSessionManager(context).logout();

                            startActivity(new Intent(context, LoginActivity.class));
                            getActivity().finish();

                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        // Reached when the response is neither an array nor an object with a
                        // success field.
                        Toast.makeText(context, "Courses not fetched, Check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                    e.printStackTrace();

                }

                pd.dismiss();

                // A new adapter is built on courseList in every case, so after a failure the
                // screen shows an empty list.
                mAdapter = new RegisterCourseAdapter(context, courseList, false , RegisterCourses.this);
                mRecyclerView.setAdapter(mAdapter);
            }
        }).getRegCourses(year , sem);




    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.list_view);
        level = (Spinner) view.findViewById(R.id.level);
        save = (Button) view.findViewById(R.id.save);
        submit = (Button) view.findViewById(R.id.submit);

        // Helper.getNames turns the levels into spinner labels.
        ArrayAdapter arrayAdapter = new ArrayAdapter(context, R.layout.spinner_item, Helper.getNames(levels));
        level.setAdapter(arrayAdapter);


        pd = new ProgressDialog(context);
        pd.setIndeterminate(true);
        // The same dialog and message are also shown while getList loads.
        pd.setMessage("Saving Registered Courses");
        pd.setCanceledOnTouchOutside(false);


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner index is used directly as an index into levels, so nothing opens
                // while no level is stored.
                if (!levels.isEmpty())
                    showDialog(levels.get(level.getSelectedItemPosition()).getId());
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pd.show();
                // Reachability is checked before any upload. If the server is unreachable, only a
                // toast is shown and courseList is kept.
                new CheckIFServerIsReachable(context, new CheckIFServerIsReachable.isComplete() {
                    @Override
                    public void isReachable(boolean res) {
                        if (res) {
                            new RemoteDB(context, new RemoteDB.getComplete() {
                                @Override
                                public void refreshed(String json) {
                                    // Once the save request answers, whatever it returns, getList
                                    // reloads what the server holds and replaces the local
                                    // courseList.
                                    getList();
                                    pd.dismiss();

                                }
                            }).saveCourses(courses());
                        } else {
                            pd.dismiss();
                            Toast.makeText(context, "Server not reachable, Check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).execute();

            }
        });

        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));



        courseList = new ArrayList<>();
        levelList = new ArrayList<>();

        mAdapter = new RegisterCourseAdapter(context, courseList, false , this);
        // Created once and reused by every showDialog call, with levelList refilled each time.
        adapter = new RegisterCourseAdapter(context, levelList, true , this);
        mRecyclerView.setAdapter(mAdapter);
        // Called last, after pd, the buttons and the recycler view exist.
        getList();
    }

    /**
     * Moves the item at pos from the dialog list into courseList. For example, levelList [A, B, C]
     * and addCourse(1) append B to courseList and leave levelList [A, C]. Both adapters are
     * refreshed because both lists change.
     */
    public void addCourse(int pos) {
        courseList.add(levelList.get(pos));
        levelList.remove(pos);
        adapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the course only from courseList. It is offered again only after showDialog refetches
     * the level and notRegistered no longer finds it.
     */
    public void dropCourse(int pos) {
        courseList.remove(pos);
        adapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }



    /**
     * id is the level id picked in the spinner. The dialog opens at once with a progress bar, and
     * its list fills when getLevelCourses answers.
     */
    public void showDialog(String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);


        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.add_course_dialog, null);

        // A local recycler view inside the dialog, separate from the field of the same name.
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.list_view);


        final TextView title = (TextView) view.findViewById(R.id.title);



        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mRecyclerView.setAdapter(adapter);

        ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
        pb.setVisibility(View.VISIBLE);

        new RemoteDB(context, new RemoteDB.getComplete() {
            @Override
            public void refreshed(String json) {

                try {
                    JSONObject object = new JSONObject(json);
                    title.setText(object.getString("title"));
                    JSONArray courses = object.getJSONArray("courses");

                    // Cleared on each parsed response, so courses from an earlier level do not
                    // remain.
                    levelList.clear();



                    for (int i = 0; i < courses.length(); i++) {
                        JSONObject object1 = courses.getJSONObject(i);
                        CourseModel courseModel = new CourseModel(object1.getString("id") , object1.getString("course_code") , object1.getString("credit_value") , object1.getString("title") , object1.getString("status"));
                        // Courses already in courseList are left out, so a course already chosen
                        // is not offered again.
                        if (notRegistered(courseModel.getId())) {
                            levelList.add(courseModel);
                        }
                    }

                    pb.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    pb.setVisibility(View.GONE);
                }

                // Runs after success and failure alike, so the dialog list reflects levelList's
                // current contents.
                adapter.notifyDataSetChanged();
            }
        }).getLevelCourses(id);



        builder.setView(view);
        builder.setTitle("Add Course");
        // The close button has no action of its own; pressing it dismisses the dialog.
        builder.setPositiveButton(context.getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        final AlertDialog dialog = builder.create();

        dialog.show();



    }


    /**
     * Scans courseList by id and returns false on the first match; with an empty courseList it
     * returns true.
     */
    public boolean notRegistered(String id) {
        for (int i = 0 ; i < courseList.size() ; i++) {
            if (courseList.get(i).getId().equals(id)) {
                return false;
            }
        }

        return true;
    }


    /**
     * Only ids are sent. For example, courses with ids 4 and 9 give [{"id":"4"},{"id":"9"}], and
     * an empty list gives [].
     */
    public String courses() {
        JSONArray courses = new JSONArray();

        for (int i = 0 ; i < courseList.size() ; i++) {
            JSONObject object = new JSONObject();

            try {
                object.put("id" , courseList.get(i).getId());
                courses.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return courses.toString();
    }
}
