package com.selrilia.eportal;

/**
 * An id and a display name, as stored in the level, year and semester tables.
 */
public class Model {
    /**
     * Immutable. Helper.getNames lists the names in the same order as the models.
     */
    private final String id, name;

    public Model(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
