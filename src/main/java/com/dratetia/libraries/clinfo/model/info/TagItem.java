package com.dratetia.libraries.clinfo.model.info;

/** One tag of a list's tag row. */
public class TagItem {
    public String id;
    public String name;
    public boolean selected;
}
