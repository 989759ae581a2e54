package com.dratetia.support.toolsbox;

/** A tool of a module's tool box: a titled icon that opens a link; isNew and redRaint 1 mark it as unseen. */
public class ToolsBoxModel {
    public String id;
    public String title;
    public String icon;
    public String link;
    public String injectJs;
    public Integer redRaint;
    public int isNew;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    public String getInjectJs() {
        return injectJs;
    }

    public Integer getRedRaint() {
        return redRaint;
    }

    public int isNew() {
        return isNew;
    }

    /** The tool's identity: its id, or its link when it has none. */
    String key() {
        return id != null ? id : link;
    }
}
