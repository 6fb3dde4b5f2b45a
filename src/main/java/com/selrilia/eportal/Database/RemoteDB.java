/*
 * Talks to the portal's server through Volley and hands each outcome to a getComplete callback as
 * a string. Departments, programs, levels, semesters, years and FAQs replace whole SQLite tables.
 * Profile and timetable data go into UserSessionManager. Notifications, notes, assignments and
 * chat messages are merged into local tables, and the remaining calls pass the raw JSON text
 * straight to the caller. One database handle is opened in the constructor and each JSON success
 * listener closes it, so a RemoteDB should serve a single request. Note and assignment fetches
 * then download the listed files one after another, with the files list and index i carrying state
 * between calls.
 */
package com.selrilia.eportal.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.selrilia.eportal.Networking.URLBuilder;
import com.selrilia.eportal.UserIdentification.InputStreamVolleyRequest;
import com.selrilia.eportal.UserIdentification.UserSessionManager;
import com.google.gson.Gson;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteDB {

    /**
     * Used for the database helper, session objects, toasts, the request queue and openFileOutput.
     */
    Context context;
    DBHandler dbHandler;
    /**
     * Opened once in the constructor and closed, together with dbHandler, at the end of each JSON
     * success listener.
     */
    SQLiteDatabase db;
    /**
     * Read in getHeaders for the bearer token, and for program and level in getLevelCourses and
     * getTimetable.
     */
    UserSessionManager ss;

    /**
     * Receives every outcome string; see getComplete for the values in use.
     */
    getComplete caller;
    /**
     * Shared by every request but doPayment: 10 second timeout with Volley's default retry count
     * and backoff. doPayment is not idempotent, so it is never retried.
     */
    public static final RetryPolicy policy = new DefaultRetryPolicy(10000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

    /** One queue, with its dispatcher threads, serves every request. */
    private static RequestQueue queue;

    /**
     * Synchronized so two threads starting requests at once cannot build two queues. Built on the
     * application context so the queue does not keep an activity alive.
     */
    public static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }


    /**
     * The database handle is opened here, before any request is queued, and the response listener
     * of whichever method is called closes it.
     */
    public RemoteDB(Context context, getComplete comp) {
        caller = comp;
        this.context = context;
        dbHandler = new DBHandler(context, null, null, 3);
        db = dbHandler.getReadableDatabase();
        ss = new UserSessionManager(context);
    }


    /**
     * Fetches the department list and mirrors it into the department table, mapping the JSON name
     * field to the title column; no Authorization header is sent.
     */
    public void getDepartment() {
        URLBuilder url = new URLBuilder("department");
        // Volley delivers this listener on the main thread, so the table rewrite below runs there.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url.getURL(), null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // The delete and the inserts run in one transaction. If any element lacks id
                    // or name, getString throws, setTransactionSuccessful is skipped and
                    // endTransaction rolls the delete back, so the old rows stay instead of a
                    // half-written table.
                    db.beginTransaction();
                    db.execSQL("delete from department");
                    // An empty array commits the delete with no inserts, which leaves the table
                    // empty.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject obj = response.getJSONObject(i);
                        dbHandler.insertData("department", new String[]{"id", "title"}, new String[]{obj.getString("id"), obj.getString("name")});
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                    db.close();
                    dbHandler.close();
                }
                // Reported as "completed" even when parsing failed and the transaction was rolled
                // back; only a Volley error reaches the caller as "00".
                caller.refreshed("completed");
            }
        }, error);
        request.setRetryPolicy(policy);
        // With caching off, Volley neither stores this reply nor answers from its disk cache, so
        // each call reads the server's current list.
        request.setShouldCache(false);
        queue(context).add(request);

    }

    /**
     * Same replace-all pattern as getDepartment, for the programs table.
     */
    public void getPrograms() {

        URLBuilder url = new URLBuilder("options");
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url.getURL(), null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    db.beginTransaction();
                    db.execSQL("delete from programs");
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject obj = response.getJSONObject(i);
                        // The server's department_id becomes the dep_id column. An element missing
                        // description, or any other key, rolls back the whole refresh rather than
                        // storing a partial list.
                        dbHandler.insertData("programs", new String[]{"id", "title", "dep_id", "description"},
                                new String[]{obj.getString("id"),
                                        obj.getString("name"),
                                        obj.getString("department_id"),
                                        obj.getString("description")
                                });
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                    db.close();
                    dbHandler.close();
                }
                caller.refreshed("completed");
            }
        }, error);

        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        queue(context).add(request);
    }

    /**
     * Replace-all refresh of the level table from id and name pairs, with the same rollback and
     * empty-array behaviour as getDepartment.
     */
    public void getLevel() {
        URLBuilder url = new URLBuilder("level");
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url.getURL(), null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    db.beginTransaction();
                    db.execSQL("delete from level");
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject obj = response.getJSONObject(i);
                        dbHandler.insertData("level", new String[]{"id", "name"},
                                new String[]{obj.getString("id"), obj.getString("name")});
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                    db.close();
                    dbHandler.close();
                }
                caller.refreshed("completed");
            }
        }, error);
        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        queue(context).add(request);
    }

    /**
     * Replace-all refresh of the semester table from id and name pairs.
     */
    public void getSemester() {
        URLBuilder url = new URLBuilder("semester");
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url.getURL(), null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    db.beginTransaction();
                    db.execSQL("delete from semester");
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject obj = response.getJSONObject(i);
                        dbHandler.insertData("semester", new String[]{"id", "name"},
                                new String[]{obj.getString("id"), obj.getString("name")});
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                    db.close();
                    dbHandler.close();
                }
                caller.refreshed("completed");
            }
        }, error);
        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        queue(context).add(request);
    }

    /**
     * Replace-all refresh of the year table from id and name pairs.
     */
    public void getYear() {
        URLBuilder url = new URLBuilder("year");
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url.getURL(), null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    db.beginTransaction();
                    db.execSQL("delete from year");
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject obj = response.getJSONObject(i);
                        dbHandler.insertData("year", new String[]{"id", "name"},
                                new String[]{obj.getString("id"), obj.getString("name")});
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                    db.close();
                    dbHandler.close();
                }
                caller.refreshed("completed");
            }
        }, error);
        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        queue(context).add(request);
    }

    /**
     * FAQs carry no id, so the table is rebuilt from question and answer pairs alone.
     */
    public void getFaqs() {
        URLBuilder url = new URLBuilder("faqs");
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url.getURL(), null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    db.beginTransaction();
                    db.execSQL("delete from faqs");
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject obj = response.getJSONObject(i);
                        dbHandler.insertData("faqs", new String[]{"question", "answer"},
                                new String[]{obj.getString("question"), obj.getString("answer")});
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                    db.close();
                    dbHandler.close();
                }
                caller.refreshed("completed");
            }
        }, error);
        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        queue(context).add(request);
    }

    /**
     * Loads the signed-in user's profile into UserSessionManager. getLevelCourses and getTimetable
     * build their URLs from the program and level stored here, so this call has to have succeeded
     * before them.
     */
    public void getProfile() {
        URLBuilder url = new URLBuilder(new UserSessionManager(context).getUserId()
                + "/profile");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getURL(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // org.json's getString also returns numbers as text, so a success of 200
                    // matches whether the server sends it as a number or as a string.
                    if (response.getString("success").equals("200")) {
                        // The dep field is stored as the program, the value later placed in the
                        // course and timetable paths.
                        JSONObject data = response.getJSONObject("user");
                        UserSessionManager userSessionManager = new UserSessionManager(context);
                        userSessionManager.setProgram(data.getString("dep"));
                        userSessionManager.setPhone(data.getString("phone"));
                        userSessionManager.setUserEmail(data.getString("email"));
                        userSessionManager.setLevel(data.getString("level"));
                        userSessionManager.setUserName(data.getString("name"));
                    } else {
                        Toast.makeText(context, "Session Expired", Toast.LENGTH_SHORT).show();
                        new UserSessionManager(context).logout();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                db.close();
                dbHandler.close();
                // The callback carries an empty string in both branches, so the session contents
                // are the only record of whether the profile loaded.
                caller.refreshed("");
            }
        }, error) {
            // Volley calls this when it sends the request, so the token is read from the session
            // at that moment rather than when the request object was built.
            @Override
            public Map<String, String> getHeaders() {
                //create an header for the request
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                // String concatenation turns a null token into the text "Bearer null".
                headers.put("Authorization", "Bearer " + ss.getToken());
                return headers;
            }
        };

        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        queue(context).add(request);

    }

    /**
     * Sends the chosen courses as one URL-encoded query parameter on a GET and passes the server's
     * JSON reply back unparsed.
     */
    public void saveCourses(String courses) {

        URLBuilder url = new URLBuilder(new UserSessionManager(context).getUserId()
                + "/course/save?courses=" + Uri.encode(courses));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getURL(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                caller.refreshed(response.toString());
                db.close();
                dbHandler.close();
            }
        }, error) {
            @Override
            public Map<String, String> getHeaders() {
                //create an header for the request
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + ss.getToken());
                return headers;
            }
        };

        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        queue(context).add(request);
    }

    /**
     * Fetches the courses for the program and level the caller supplies and passes the JSON array
     * back as text.
     */
    public void getRegCourses(String programId, String level) {
        URLBuilder url = new URLBuilder(new UserSessionManager(context).getUserId()
                + "/courses/" + programId + "/" + level);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url.getURL(), null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                caller.refreshed(response.toString());
                db.close();
                dbHandler.close();
            }
        }, error) {
            @Override
            public Map<String, String> getHeaders() {
                //create an header for the request
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + ss.getToken());
                return headers;
            }
        };
        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        queue(context).add(request);
    }

    /**
     * Unlike getRegCourses, the program here comes from the session, so only the level is passed
     * in; a program never stored by getProfile makes the path contain whatever getProgram returns.
     */
    public void getLevelCourses(String level) {
        URLBuilder url = new URLBuilder(new UserSessionManager(context).getUserId()
                + "/level/" + ss.getProgram() + "/" + level);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getURL(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                db.close();
                dbHandler.close();
                caller.refreshed(response.toString());
            }
        }, error) {
            @Override
            public Map<String, String> getHeaders() {
                //create an header for the request
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + ss.getToken());
                return headers;
            }
        };

        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        queue(context).add(request);
    }

    /**
     * Requests results for one year and semester and returns the reply text untouched for the
     * caller to parse.
     */
    public void getResult(String year, String semester) {
        URLBuilder url = new URLBuilder(new UserSessionManager(context).getUserId()
                + "/result/" + year + "/" + semester);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getURL(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                db.close();
                dbHandler.close();
                caller.refreshed(response.toString());
            }
        }, error) {
            @Override
            public Map<String, String> getHeaders() {
                //create an header for the request
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + ss.getToken());
                return headers;
            }
        };
        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        queue(context).add(request);
    }

    /**
     * Requests the fee record for a year; the reply is passed on as text.
     */
    public void getFees(String year) {
        URLBuilder url = new URLBuilder(new UserSessionManager(context).getUserId()
                + "/fees/" + year);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getURL(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                db.close();
                dbHandler.close();
                caller.refreshed(response.toString());
            }
        }, error) {
            @Override
            public Map<String, String> getHeaders() {
                //create an header for the request
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + ss.getToken());
                return headers;
            }
        };
        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        queue(context).add(request);
    }

    /**
     * Fetches a description with no user id in the path and no Authorization header, unlike the
     * per-user calls.
     */
    public void getResultPayment() {
        URLBuilder url = new URLBuilder("resultDescription");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getURL(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                db.close();
                dbHandler.close();
                caller.refreshed(response.toString());
            }
        }, error);
        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        queue(context).add(request);
    }


    /**
     * Asks the server to start a payment for the code, email, year and semester and passes the
     * reply text to the caller.
     */
    public void doPayment(String code, String email, String year, String semester, String level) {
        URLBuilder url = new URLBuilder(new UserSessionManager(context).getUserId() + "/send/" + code + "/" + email + "/" + year + "/" + semester + "/1");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getURL(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                db.close();
                dbHandler.close();
                caller.refreshed(response.toString());
            }
        }, error) {
            @Override
            public Map<String, String> getHeaders() {
                //create an header for the request
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + ss.getToken());
                return headers;
            }
        };

        // With zero retries, a timed-out attempt is reported once as "00" after a single 10 second
        // wait and is not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        queue(context).add(request);

    }

    /**
     * Asks whether the user has paid for a semester and year. The path puts semester before year,
     * the reverse of doPayment's year before semester.
     */
    public void checkTransaction(String email, String semester, String year) {

        URLBuilder url = new URLBuilder(new UserSessionManager(context).getUserId() + "/haspayed/" + email + "/" + semester + "/" + year);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getURL(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                db.close();
                dbHandler.close();
                caller.refreshed(response.toString());
            }
        }, error) {
            @Override
            public Map<String, String> getHeaders() {
                //create an header for the request
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + ss.getToken());
                return headers;
            }
        };

        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        queue(context).add(request);
    }

    /**
     * The path takes level and then program from the session, the opposite order to
     * getLevelCourses, which uses program and then level.
     */
    public void getTimetable() {
        URLBuilder url = new URLBuilder(new UserSessionManager(context).getUserId()
                + "/class/" + ss.getLevel() + "/" + ss.getProgram());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getURL(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // On 200 the class and exam timetables are stored in the session as the raw
                    // strings from the reply. Any other value leaves the stored timetables as they
                    // were.
                    if (response.getString("success").equals("200")) {
                        new UserSessionManager(context).setClassTimeTable(response.getString("class"));
                        new UserSessionManager(context).setExamTimeTable(response.getString("exam"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    db.close();
                    dbHandler.close();
                }
                // Sent as "completed" whether or not new timetables were stored.
                caller.refreshed("completed");
            }
        }, error) {
            @Override
            public Map<String, String> getHeaders() {
                //create an header for the request
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + ss.getToken());
                return headers;
            }
        };

        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        queue(context).add(request);
    }

    /**
     * Merges the server's notifications into the notifications table and keeps the seen state of
     * rows already stored.
     */
    public void getNotifications() {
        URLBuilder url = new URLBuilder(new UserSessionManager(context).getUserId()
                + "/notification/");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getURL(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The whole merge runs in one transaction, so a malformed entry rolls back the
                    // deletes made so far. A reply that is not 200 commits an empty transaction.
                    db.beginTransaction();
                    if (response.getString("success").equals("200")) {
                        JSONArray data = response.getJSONArray("notification");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            String id = obj.getString("id");
                            String title = obj.getString("title");
                            String description = obj.getString("content");
                            String date = obj.getString("created_at");
                            // A stored row is replaced by delete plus insert so that its title and
                            // text update, and its seen flag follows seenNotification. For
                            // example, an id 7 already seen is rewritten with seen "true", and an
                            // id never stored before arrives with seen "false".
                            if (dbHandler.hasNotification(id)) {
                                if (dbHandler.seenNotification(id)) {
                                    db.execSQL("delete from notifications where not_id = ?", new Object[]{id});
                                    dbHandler.insertData("notifications", new String[]{"not_id", "title", "description", "seen", "date"},
                                            new String[]{id, title, description, "true", date});
                                } else {
                                    db.execSQL("delete from notifications where not_id = ?", new Object[]{id});
                                    dbHandler.insertData("notifications", new String[]{"not_id", "title", "description", "seen", "date"},
                                            new String[]{id, title, description, "false", date});
                                }
                            } else {
                                dbHandler.insertData("notifications", new String[]{"not_id", "title", "description", "seen", "date"},
                                        new String[]{id, title, description, "false", date});
                            }

                        }
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                    db.close();
                    dbHandler.close();
                }
                caller.refreshed("completed");
            }
        }, error) {
            @Override
            public Map<String, String> getHeaders() {
                //create an header for the request
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + ss.getToken());
                return headers;
            }
        };

        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        queue(context).add(request);
    }

    /**
     * Puts dbHandler.getLastNoteId() in the path, stores each returned note and queues its file
     * for download.
     */
    public void getNewNotes() {
        URLBuilder url = new URLBuilder(new UserSessionManager(context).getUserId()
                + "/notes/" + dbHandler.getLastNoteId());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getURL(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("success").equals("200")) {
                        JSONArray data = response.getJSONArray("notes");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            String id = obj.getString("id");
                            String title = obj.getString("title");
                            String content = obj.getString("content");
                            String course = obj.getString("course_id");
                            String path = obj.getString("file_path");
                            // Deleting by id first lets a note that comes back again replace its
                            // row rather than be stored twice.
                            db.execSQL("delete from notes where id = ?", new Object[]{id});
                            dbHandler.insertData("notes", new String[]{"id", "title", "content", "courseName", "file"},
                                    new String[]{id, title, content, course, path});
                            // files is the instance list that downloadFile reads by index i, so
                            // each path has to be added before downloadfiles runs.
                            files.add(path);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.close();
                    dbHandler.close();
                }
                // Runs even after a parse failure, with whatever paths were collected. An empty
                // list reports "Completed"; otherwise the caller hears "new" only after the last
                // file is written.
                downloadfiles(files);
            }
        }, error) {
            @Override
            public Map<String, String> getHeaders() {
                //create an header for the request
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + ss.getToken());
                return headers;
            }
        };

        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        queue(context).add(request);
    }

    /**
     * Same flow as getNewNotes for assignments, with dbHandler.getLastAssignmentId() in the path.
     */
    public void getNewAssigment() {
        URLBuilder url = new URLBuilder(new UserSessionManager(context).getUserId()
                + "/assignment/" + dbHandler.getLastAssignmentId());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getURL(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("success").equals("200")) {
                        JSONArray data = response.getJSONArray("assignment");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            String id = obj.getString("id");
                            String title = obj.getString("title");
                            String content = obj.getString("content");
                            String course = obj.getString("course_id");
                            String path = obj.getString("file_path");
                            String submission = obj.getString("date");
                            // New assignments start with status "0", an empty seen value and the
                            // server's date as the submission date. There is no delete first, so a
                            // repeated id goes to insertData as another insert.
                            dbHandler.insertData("assignment", new String[]{"id", "title", "content", "courseName", "file", "status", "seen","submissionDate"},
                                    new String[]{id, title, content, course, path, "0","",submission});
                            files.add(path);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.close();
                    dbHandler.close();
                }
                downloadfiles(files);
            }
        }, error) {
            @Override
            public Map<String, String> getHeaders() {
                //create an header for the request
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + ss.getToken());
                return headers;
            }
        };

        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        queue(context).add(request);
    }

    /**
     * Uploads the unsent local messages and stores the messages the server returns in the same
     * reply.
     */
    public void sendMessages() {
        // Read before the request so that the same list is serialized into the URL and, on
        // success, passed to updateUnsentMessage. Messages queued after this point wait for the
        // next call.
        ArrayList unSent = dbHandler.getUnsentMessage();
        URLBuilder url = new URLBuilder(new UserSessionManager(context).getUserId()
                + "/chat/send?data=" + Uri.encode(new Gson().toJson(unSent)));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.getURL(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only a 200 reply marks the uploaded messages. Any other value leaves them
                    // unsent and sends no callback.
                    if (response.getString("success").equals("200")) {
                        dbHandler.updateUnsentMessage(unSent);
                        JSONArray data = response.getJSONArray("messages");
                        for(int i = 0; i < data.length(); i++){
                            JSONObject obj = data.getJSONObject(i);
                            String id = obj.getString("message");
                            String sender = obj.getString("sender");
                            // Received messages are stamped with the device's current time as
                            // day/month hour:minute, not with a time from the server.
                            String time = new SimpleDateFormat("dd/MM HH:mm").format(new Date());
                            dbHandler.insertData("messages", new String[]{"m_id", "content", "sender", "reciever", "sender_id",
                                            "file", "sent", "seen", "time"},
                                    new String[]{"m_id", id, sender, "", obj.getString("sender_id"), "", "1", "0",
                                            time});
                        }
                        // "new" tells the caller that at least one message arrived; an empty list
                        // gives "completed".
                        if(data.length() != 0)
                        caller.refreshed("new");
                        else
                            caller.refreshed("completed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure also reports "completed", and then the finally block closes
                    // the database.
                    caller.refreshed("completed");
                } finally {
                    db.close();
                    dbHandler.close();
                }
            }
        }, error) {
            @Override
            public Map<String, String> getHeaders() {
                //create an header for the request
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + ss.getToken());
                return headers;
            }
        };

        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        queue(context).add(request);
    }


    /**
     * Shared by every request of this instance, file downloads included. It closes dbHandler and
     * reports "00" whatever the cause: timeout, no connection or an HTTP error status.
     */
    Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dbHandler.close();
            caller.refreshed("00");
        }
    };

    /*FILE DOWNLOADS*/

    ArrayList<String> files = new ArrayList<>();
    /**
     * Index into files of the download in progress. It advances only after a file is written, and
     * downloadFile uses it for both the URL and the local file name.
     */
    int i = 0;
    /**
     * Only the size of the argument is checked; downloadFile itself works from the files field.
     */
    public void downloadfiles(ArrayList<String> files) {
        if(files.size() == 0){
            caller.refreshed("Completed");
        }else {
            downloadFile();
        }
    }

    /**
     * Fetches the user's earlier payments as a JSON array and passes it on as text.
     */
    public void getAllTransaction() {
        URLBuilder url = new URLBuilder(new UserSessionManager(context).getUserId()
                + "/oldPayment");
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url.getURL(), null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                db.close();
                dbHandler.close();
                caller.refreshed(response.toString());
            }
        }, error){
            @Override
            public Map<String, String> getHeaders() {
                //create an header for the request
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + ss.getToken());
                return headers;
            }
        };

        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        queue(context).add(request);
    }

    /**
     * One callback serves every request. The values in use are "completed" or "Completed" after a
     * local update or an empty download list, "new" when messages or files arrived, "00" on a
     * network or file-write failure, "" after getProfile, and raw JSON text from the pass-through
     * calls.
     */
    public interface getComplete {
        void refreshed(String data);

    }

    /**
     * Fetches files[i] through the shared queue, writes it to app-private storage under the same
     * string as its name, then calls itself for the next index. With two paths, i is 0 for the
     * first write; that is not the last, so i becomes 1, and the second write finds i equal to
     * size minus one, so the caller gets "new".
     */
    public void downloadFile() {
        URLBuilder url = new URLBuilder(files.get(i));
        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET,
                url.getFileURL(), new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                // A null body writes nothing, does not advance i and sends no callback.
                if (response != null) {
                    try {
                        String filename = files.get(i);
                        // openFileOutput rejects a name that contains a path separator with an
                        // IllegalArgumentException, which the catch below reports as "00".
                        try (FileOutputStream outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
                            outputStream.write(response);
                        }
                        if (i == (files.size() - 1)) {
                            caller.refreshed("new");
                        } else {
                            i += 1;
                            downloadFile();
                        }
                    } catch (Exception e) {
                        Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                        e.printStackTrace();
                        // A failed write stops the chain at this index, and the files after it are
                        // not fetched.
                        caller.refreshed("00");
                    }
                }
            }
        }, error, null);
        // Downloads go through the same queue as the JSON calls.
        RequestQueue mRequestQueue = queue(context);
        mRequestQueue.add(request);
    }

}
