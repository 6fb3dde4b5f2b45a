/*
 * Keeps the app's local SQLite data: messages, assignments, notes, payments, notifications and
 * faqs, plus lookup tables for department, programs, level, year and semester. The constructor
 * opens a writable handle at once, so the schema is created on first use, or dropped and rebuilt
 * when the stored version differs. Writes go through the kept handle; queries fetch one through
 * getReadableDatabase. Single-value lookups return "" when the id is not found. Messages carry a
 * sent flag, where "0" means pending and "1" means sent, which links getUnsentMessage with
 * updateUnsentMessage.
 */
package com.selrilia.eportal.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrilia.eportal.Model;

import java.util.ArrayList;

public class DBHandler extends SQLiteOpenHelper{
    private static final String DATABASE_NAME="database.db";
    /**
     * Writable handle opened in the constructor and kept for the object's life. The update and
     * insert methods use it, while query methods call getReadableDatabase.
     */
    private SQLiteDatabase database;
    public DBHandler(Context context, String name,
                     SQLiteDatabase.CursorFactory factory, int version) {
        // The name and version arguments are ignored. The file is always database.db at schema
        // version 10, so a schema change means raising this 10, which runs onUpgrade and wipes
        // every table.
        super(context,DATABASE_NAME,factory,10);
        // Opening here makes SQLiteOpenHelper run onCreate on first use, or onUpgrade/onDowngrade
        // when the stored version is not 10, before any other method is called.
        database=getWritableDatabase();
    }


    /**
     * Sets the sent flag of one message matched by its local id. Any string is accepted, but only
     * "0" is treated as pending by getUnsentMessage.
     */
    public void updatemessageStatus(String id,String status){
        ContentValues cv = new ContentValues();
        cv.put("sent",status);
        database.update("messages", cv, "id =?",new String[]{id}) ;
    }



    /**
     * Pairs keys[i] with values[i] in one row. When the lengths differ, nothing is written and
     * nothing is reported. SQLiteDatabase.insert returns -1 instead of throwing on a constraint
     * failure, and the return is discarded here. So re-inserting an existing id into a TEXT
     * PRIMARY KEY table leaves the old row as it was.
     */
    public void insertData(String table,String[] keys,String[] values){
        if(keys.length==values.length){
            ContentValues contentValues = new ContentValues();
            for(int i=0;i<keys.length;i++)
                contentValues.put(keys[i], values[i]);
            database.insert(table,null,contentValues);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // messages and notifications use a local AUTOINCREMENT id and keep the server id in m_id
        // or not_id. The other tables use the server id itself as a TEXT key.
        String CREATE_MESSAGE_TABLE = "CREATE TABLE messages" +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "m_id TEXT, content TEXT," +
                "sender TEXT," +
                "reciever TEXT," +
                "sender_id TEXT," +
                "level TEXT," +
                "file TEXT," +
                "sent TEXT," +
                "seen TEXT, " +
                "time TEXT);";
        db.execSQL(CREATE_MESSAGE_TABLE);

        String CREATE_ASSIGNMENT = "CREATE TABLE assignment" +
                " (id TEXT PRIMARY KEY," +
                " title TEXT, " +
                "content TEXT," +
                "teacher_name TEXT, " +
                "courseName TEXT," +
                "file TEXT," +
                "status TEXT, " +
                "seen TEXT," +
                "submissionDate TEXT);";
        db.execSQL(CREATE_ASSIGNMENT);


        String CREATE_DEPARTMENT = "CREATE TABLE department" +
                " (id TEXT PRIMARY KEY," +
                " title TEXT);";
        db.execSQL(CREATE_DEPARTMENT);


        String CREATE_PROGRAM = "CREATE TABLE programs" +
                " (id TEXT PRIMARY KEY," +
                " title TEXT,dep_id TEXT," +
                "description TEXT);";
        db.execSQL(CREATE_PROGRAM);


        String CREATE_LECTURE_NOTE = "CREATE TABLE notes" +
                " (id TEXT PRIMARY KEY," +
                " title TEXT, " +
                "content TEXT," +
                "teacher_name TEXT, " +
                "courseName TEXT," +
                "file TEXT," +
                "status TEXT);";
        db.execSQL(CREATE_LECTURE_NOTE);

        String CREATE_LEVEL = "CREATE TABLE level" +
                " (id TEXT PRIMARY KEY," +
                " name TEXT);";
        db.execSQL(CREATE_LEVEL);

        String CREATE_YEAR = "CREATE TABLE year" +
                " (id TEXT PRIMARY KEY," +
                " name TEXT);";
        db.execSQL(CREATE_YEAR);

        String CREATE_SEMESTER = "CREATE TABLE semester" +
                " (id TEXT PRIMARY KEY," +
                " name TEXT);";
        db.execSQL(CREATE_SEMESTER);

        String CREATE_PAYMENT = "CREATE TABLE payment" +
                " (id TEXT PRIMARY KEY," +
                " date TEXT, " +
                "amount TEXT, " +
                "type TEXT);";
        db.execSQL(CREATE_PAYMENT);

        String CREATE_NOTIFICATIONS = "CREATE TABLE notifications " +
                "( id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "not_id TEXT, " +
                "title TEXT," +
                "description TEXT," +
                "date TEXT," +
                "seen TEXT" +

                ");";
        db.execSQL(CREATE_NOTIFICATIONS);


        String CREATE_FAQ = "CREATE TABLE faqs " +
                "( id INTEGER PRIMARY KEY AUTOINCREMENT," +

                "question TEXT," +
                "answer TEXT" +

                ");";
        db.execSQL(CREATE_FAQ);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Any version change drops every table and rebuilds the schema, so all stored rows,
        // including messages still marked "0", are lost.
        dropAllTable(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropAllTable(db);
    }

    /**
     * Drops the eleven tables that onCreate creates, then calls onCreate to recreate them empty. A
     * table added to onCreate must also be dropped here, because a plain CREATE TABLE fails on a
     * table that still exists.
     */
    public void dropAllTable(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS messages");
        db.execSQL("DROP TABLE IF EXISTS assignment");
        db.execSQL("DROP TABLE IF EXISTS department");
        db.execSQL("DROP TABLE IF EXISTS programs");
        db.execSQL("DROP TABLE IF EXISTS notes");
        db.execSQL("DROP TABLE IF EXISTS level");
        db.execSQL("DROP TABLE IF EXISTS year");
        db.execSQL("DROP TABLE IF EXISTS semester");
        db.execSQL("DROP TABLE IF EXISTS payment");
        db.execSQL("DROP TABLE IF EXISTS notifications");
        db.execSQL("DROP TABLE IF EXISTS faqs");
        onCreate(db);
    }

    /**
     * Empties the six content tables but keeps department, programs, level, year and semester, so
     * lookup names still resolve afterwards. Works on the handle passed in, not on the field.
     */
    public void clearData(SQLiteDatabase database){
        database.execSQL("delete from messages");
        database.execSQL("delete from assignment");
        database.execSQL("delete from notes");
        database.execSQL("delete from  payment");
        database.execSQL("delete from notifications");
        database.execSQL("delete from faqs");
    }
    /**
     * Returns column 1 (name) of the matching level row, or "" when no row matches. getDepartment,
     * getProgram, getSemester(String) and getYear follow the same pattern on their own tables.
     */
    public  String getLevelName(String id){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("level", new String[]{"id","name"}, "id = ?", new String[]{id}, null,null, null, null);
        try {
            if(cursor.moveToFirst())
                return  cursor.getString(1);

            return "";
        } finally {
            cursor.close();
        }
    }
    public  String getDepartment(String id){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("department", new String[]{"id","title"}, "id = ?", new String[]{id}, null,null, null, null);
        try {
            if(cursor.moveToFirst())
                return  cursor.getString(1);

            return "";
        } finally {
            cursor.close();
        }
    }

    /**
     * Matches the server id in not_id, so it tells whether a notification with that id is already
     * stored; the seen value is not read.
     */
    public Boolean hasNotification(String id){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("notifications", new String[]{"id","seen"}, "not_id = ?", new String[]{id}, null,null, null, null);
        try {
            if(cursor.moveToFirst()){
                return  true;
            }else
                return  false;
        } finally {
            cursor.close();
        }
    }
    public  String getProgram(String id){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("programs", new String[]{"id","title"}, "id = ?", new String[]{id}, null,null, null, null);
        try {
            if(cursor.moveToFirst())
                return  cursor.getString(1);

            return "";
        } finally {
            cursor.close();
        }
    }

    /**
     * Unlike the other lookups, the cursor is returned open and moved to its first row. The caller
     * must close it. With no match, the cursor is empty.
     */
    public Cursor getProgramDetails(String id){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("programs", new String[]{"id","title",  "description"}, "id = ?", new String[]{id}, null,null, null, null);

        cursor.moveToFirst();
        return  cursor;

    }

    public String getSemester(String id){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("semester", new String[]{"id","name"}, "id = ?", new String[]{id}, null,null, null, null);
        try {
            if(cursor.moveToFirst())
                return  cursor.getString(1);

            return "";
        } finally {
            cursor.close();
        }
    }
    /**
     * Returns the last row's id, "0" on an empty table; with no ORDER BY, which row comes last
     * depends on SQLite.
     */
    public String getLastNoteId(){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("notes", new String[]{"id"},null, null, null,null, null, null);
        try {
            if(cursor.moveToLast())
                return  cursor.getString(0);

            return "0";
        } finally {
            cursor.close();
        }
    }
    /**
     * Same rule as getLastNoteId, applied to the assignment table.
     */
    public String getLastAssignmentId(){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("assignment", new String[]{"id"},null, null, null,null, null, null);
        try {
            if(cursor.moveToLast())
                return  cursor.getString(0);

            return "0";
        } finally {
            cursor.close();
        }
    }
    public  String getYear(String id){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("year", new String[]{"id","name"}, "id = ?", new String[]{id}, null,null, null, null);
        try {
            if(cursor.moveToFirst())
                return  cursor.getString(1);

            return "";
        } finally {
            cursor.close();
        }
    }

    /**
     * Matches the local id column, whereas hasNotification and seenNotification match not_id.
     */
    public void setSeenNotification(String id){
        ContentValues contentValues = new ContentValues();
        contentValues.put("seen","true");
        database.update("notifications", contentValues, "id = ?", new String[]{id}) ;
    }
    /**
     * True only when a row with that not_id exists and its seen text is exactly "true". No row, or
     * any other value, gives false.
     */
    public Boolean seenNotification(String id){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("notifications", new String[]{"id","seen"}, "not_id = ?", new String[]{id}, null,null, null, null);
        try {
            if (cursor.moveToFirst()) {
                if(cursor.getString(cursor.getColumnIndex("seen")).equals("true"))
                    return  true;
                else return  false;

            }
            return  false;
        } finally {
            cursor.close();
        }
    }
    /**
     * Every level as a Model(id, name), in SQLite's row order. An empty table gives an empty list.
     */
    public ArrayList<Model> getLevels(){
        ArrayList<Model> levels= new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        //                table name; Array of columns  ; where clause   where param  group by
        Cursor cursor = db.query("level", new String[]{"id","name"}, null, null, null,null, null);
        if (cursor.moveToFirst()) {
            do {
                levels.add(new Model(cursor.getString(0),cursor.getString(1)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return  levels;
    }


    public ArrayList<Model> getYears(){
        ArrayList<Model> levels= new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        //                table name; Array of columns  ; where clause   where param  group by
        Cursor cursor = db.query("year", new String[]{"id","name"}, null, null, null,null, "id DESC");
        if (cursor.moveToFirst()) {
            do {
                levels.add(new Model(cursor.getString(0),cursor.getString(1)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return  levels;
    }
    /**
     * Overload of getSemester(String) that returns every semester row as a Model, in SQLite's row
     * order, or an empty list when there are none.
     */
    public ArrayList<Model> getSemester(){
        ArrayList<Model> levels= new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        //                table name; Array of columns  ; where clause   where param  group by
        Cursor cursor = db.query("semester", new String[]{"id","name"}, null, null, null,null, null);
        if (cursor.moveToFirst()) {
            do {
                levels.add(new Model(cursor.getString(0),cursor.getString(1)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return  levels;
    }
    public Integer getUncheckedNotification(){
        SQLiteDatabase db = getReadableDatabase();
        // Counts only rows whose seen is exactly "false". setSeenNotification writes "true", which
        // removes that row from the count.
        Cursor cursor = db.query("notifications", new String[]{"id"}, "seen = ?", new String[]{"false"}, null,null, null);
        try {
            return  cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public  ArrayList<Message> getUnsentMessage(){
        SQLiteDatabase db = getReadableDatabase();
        // Pending messages are those whose sent value equals "0". Only id and content are carried
        // into each Message.
        Cursor cursor = db.query("messages", new String[]{"id","content","sent"}, "sent =? ", new String[]{"0"}, null,null, null,null);

        ArrayList<Message> list=new ArrayList<>();


        if(cursor.moveToFirst()){
            do {
                list.add(new Message(cursor.getString(0),cursor.getString(1)));
                //collect the messages still to be sent
            }while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
    /**
     * Marks each submitted message as "1" by its local id, with one update per message and no
     * enclosing transaction. If it stops partway, the earlier messages stay marked.
     */
    public void updateUnsentMessage(ArrayList<Message> submitted){
        for(int i=0;i<submitted.size();i++){
            ContentValues contentValues = new ContentValues();
            contentValues.put("sent","1");
            database.update("messages", contentValues, "id = ?", new String[]{submitted.get(i).getId()}) ;
        }
    }

    /**
     * Deletes one message by local id, using a bound parameter.
     */
    public void deleteMessage(String id){
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("delete from messages where id=?", new Object[]{id});
    }
}
