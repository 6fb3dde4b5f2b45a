/*
 * Wraps the private SharedPreferences file "pref", which holds login identity, ids, the auth
 * token, the login time and cached timetable strings. Every instance opens the same file, so
 * instances created separately across activities read and write the same values. Each setter
 * commits before returning, and each getter falls back to a fixed placeholder when its key is
 * absent.
 */
package com.selrilia.eportal.UserIdentification;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrilia.eportal.Datetools;

public class UserSessionManager{
    public Context context ;
    public SharedPreferences pref;
    /**
     * One editor per instance, reused by every setter below.
     */
    public SharedPreferences.Editor editor;
    public UserSessionManager(Context context){
        this.context = context ;
        pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        editor = pref.edit();
    }
    /**
     * All login fields plus the current time go out in a single commit, so a reader never sees
     * half of a login.
     */
    public void setLoggin(String id, String username, String email, boolean isLogged, String matric, String program,
                          String dep, String level, String sem, String year, String token, String sid, String phone){
        editor.putString("username", username);
        editor.putString("email", email);
        editor.putBoolean("logged",isLogged);
        editor.putString("id", id);
        editor.putString("matric", matric);
        editor.putString("program_id", program);
        editor.putString("dep_id", dep);
        editor.putString("level_id", level);
        editor.putString("sem", sem);
        editor.putString("year", year);
        editor.putString("token", token);
        editor.putString("s_id", sid);
        editor.putString("phone", phone);
        editor.putString("time",  new Datetools().getCurrentDateTime());
        editor.commit();
    }
    public boolean hasExpired(){
        // Expiry is decided by Datetools.valideSession on the stored login time; the placeholder
        // time is used when no login was ever saved.
        return !new Datetools().valideSession(getTime());
    }

    public String getTime(){
        return  pref.getString("time", "00/00/00 00:00:00");
    }

    /**
     * Only name, email, logged flag, id and matric are reset; the token, program, department,
     * level, semester, year, student id, phone, time and timetables stay stored.
     */
    public void logout() {
        editor.putString("username", "Guest User");
        editor.putString("email", "Not Logged");
        editor.putBoolean("logged",false);
        editor.putString("id", "");
        editor.putString("matric", "");
        editor.commit();
    }
    /**
     * Absent keys give placeholders rather than null: "0" for ids, year, semester and token, ""
     * for matric, "Not Set" for name and phone, and "Not Logged" for email.
     */
    public String getUserId() {
        return pref.getString("id", "0");
    }
    public String getEmail() {
        return pref.getString("email", "Not Logged");
    }
    public String getMatric() {
        return pref.getString("matric", "");
    }
    public String getName() {
        return pref.getString("username", "Not Set");
    }
    public String getProgram(){
        return pref.getString("program_id", "0");
    }
    public String getDepartment(){
        return pref.getString("dep_id", "0");
    }
    public String getLevel(){
        return pref.getString("level_id", "0");
    }
    public String getYear(){
        return pref.getString("year", "0");
    }
    public String getSem(){
        return pref.getString("sem", "0");
    }
    public String getToken(){
        return pref.getString("token", "0");
    }
    public String getPhone(){
        return pref.getString("phone", "Not Set");
    }
    public String getStudentId(){
        return pref.getString("s_id", "0");
    }
    public boolean isLogged(){
        return pref.getBoolean("logged", false) ;
    }

    public void setUserEmail(String email) {
        editor.putString("email",email);
        editor.commit();
    }

    public void setUserName(String name) {
        editor.putString("username",name);
        editor.commit();
    }

    public void setLevel(String levelStr) {
        editor.putString("level_id",levelStr);
        editor.commit();
    }

    public void setProgram(String program_id) {
        editor.putString("program_id",program_id);
        editor.commit();
    }

    public void setPhone(String phone) {
        editor.putString("phone",phone);
        editor.commit();
    }
    public void setStudentId(String student_id) {
        editor.putString("s_id",student_id);
        editor.commit();
    }

    /**
     * Timetables are stored as raw strings; their getters return "Not Available" when none was
     * saved.
     */
    public void setExamTimeTable(String data) {
        editor.putString("exam", data);
        editor.commit();
    }
    public String getExamTime(){
        return pref.getString("exam", "Not Available") ;
    }
    public void setClassTimeTable(String data) {
        editor.putString("class", data);
        editor.commit();
    }
    public String getClassTime(){
        return pref.getString("class", "Not Available") ;
    }
}
