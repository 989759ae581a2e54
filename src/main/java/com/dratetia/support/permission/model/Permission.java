package com.dratetia.support.permission.model;

/** A permission asked for, by its manifest name. */
public class Permission {
    public final String name;

    public Permission(String name) {
        this.name = name;
    }
}
