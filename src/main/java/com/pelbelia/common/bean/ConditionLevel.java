/*
 * An immutable id and display-name pair.
 */
package com.pelbelia.common.bean;

/**
 * One level of a filter condition, such as an age band.
 */
public class ConditionLevel {

    private final String id;
    private final String name;

    public ConditionLevel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the display name set in the constructor.
     */
    public String exportName() {
        return name;
    }
}
