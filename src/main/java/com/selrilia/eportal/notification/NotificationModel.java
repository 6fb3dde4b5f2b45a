/*
 * Holds one notification for a list row: name, description, date and id are fixed at construction,
 * while the seen flag can change later through setSeen.
 */
package com.selrilia.eportal.notification;

public class NotificationModel {
    private final String name, description, date, id;
    /**
     * Unlike the other fields this one is not final, so a row can be marked read in place.
     */
    private boolean seen;

    public NotificationModel(String name, String description, String date, String id, boolean seen) {
        this.name = name;
        this.description = description;
        this.date = date;
        this.id = id;
        this.seen = seen;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }
}
