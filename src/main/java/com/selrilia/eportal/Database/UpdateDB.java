/*
 * Runs fixed sequences of RemoteDB requests one after another, starting each request only from the
 * previous request's refreshed callback, then reports to the Completed caller. update refreshes
 * the lookup, profile, faq and notification data. messages fetches notifications and then sends
 * messages. getNotes fetches notes, assignments and the timetable before sending messages. Values
 * from intermediate steps are ignored; the caller gets only the last step's value, or the fixed
 * string "Completed" for update. If a step's callback never runs, the later steps and the caller's
 * callback never run either.
 */
package com.selrilia.eportal.Database;

import android.content.Context;

public class UpdateDB {
    Context context;
    /**
     * Receives one refreshed call per method run, once that method's whole chain has finished.
     */
    Completed caller;
    public UpdateDB(Context context,Completed caller){
        this.context=context;
        this.caller=caller;

    }
    /**
     * Order: semester, year, level, programs, department, profile, faqs, notifications, then
     * caller.refreshed("Completed"). The string does not depend on any response.
     */
    public void update(){
        new RemoteDB(context,new RemoteDB.getComplete(){
            @Override
            public void refreshed(String value) {
                new RemoteDB(context,new RemoteDB.getComplete(){
                    @Override
                    public void refreshed(String value) {
                        new RemoteDB(context,new RemoteDB.getComplete(){
                            @Override
                            public void refreshed(String value) {
                                new RemoteDB(context,new RemoteDB.getComplete(){
                                    @Override
                                    public void refreshed(String value) {
                                        new RemoteDB(context,new RemoteDB.getComplete(){
                                            @Override
                                            public void refreshed(String value) {
                                                new RemoteDB(context,new RemoteDB.getComplete(){
                                                    @Override
                                                    public void refreshed(String value) {
                                                        new RemoteDB(context,new RemoteDB.getComplete(){
                                                            @Override
                                                            public void refreshed(String value) {
                                                                new RemoteDB(context,new RemoteDB.getComplete(){
                                                                    @Override
                                                                    public void refreshed(String value) {
                                                                        caller.refreshed("Completed");
                                                                    }
                                                                }).getNotifications();
                                                            }
                                                        }).getFaqs();
                                                    }
                                                }).getProfile();
                                            }
                                        }).getDepartment();
                                    }
                                }).getPrograms();
                            }
                        }).getLevel();
                    }
                }).getYear();
            }
        }).getSemester();

    }
    /**
     * Fetches notifications first, then sends messages. The caller receives the value from the
     * sendMessages callback.
     */
    public void messages(){
        new RemoteDB(context,new RemoteDB.getComplete(){
            @Override
            public void refreshed(String value) {
                new RemoteDB(context,new RemoteDB.getComplete(){
                    @Override
                   public void refreshed(String value) {
                        caller.refreshed(value);
                    }
                }).sendMessages();
            }
        }).getNotifications();
    }
    /**
     * Chain: new notes, new assignments, timetable, then sendMessages, whose callback value is
     * passed on to the caller.
     */
    public void getNotes(){
        new RemoteDB(context,new RemoteDB.getComplete(){
            @Override
            public void refreshed(String value) {
                new RemoteDB(context,new RemoteDB.getComplete(){
                    @Override
                    public void refreshed(String value) {
                        new RemoteDB(context,new RemoteDB.getComplete(){
                            @Override
                            public void refreshed(String value) {
                                new RemoteDB(context,new RemoteDB.getComplete(){
                                    @Override
                                    public void refreshed(String value) {
                                        caller.refreshed(value);
                                    }
                                }).sendMessages();
                            }
                        }).getTimetable();
                    }
                }).getNewAssigment();
            }
        }).getNewNotes();
    }

    /**
     * Implemented by the owner to learn that a chain has finished.
     */
    public interface Completed{
     void refreshed(String value);
    }

}
