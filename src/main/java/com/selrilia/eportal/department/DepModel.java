/*
 * Immutable department or program row: an id, a name and a description, plus the flag that
 * ListAdapter reads to decide what a tap on the row opens.
 */
package com.selrilia.eportal.department;

/**
 * A department or a program row; isDepartment tells them apart.
 */
public class DepModel {
    private final String id, name, description;
    private final boolean isDepartment;

    public DepModel(String id, String name, String description, boolean isDepartment) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.isDepartment = isDepartment;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * True starts the program list for this id; false shows this program's details dialog.
     */
    public boolean isDepartment() {
        return isDepartment;
    }
}
