package com.dratetia.libraries.clui.sidebar;

/** A list adapter that knows where each index letter starts. */
public interface SideBarIndexer {
    /** The list position of the first row under the letter; -1 when none. */
    int getToSelectionPosition(char key);
}
