package com.dratetia.support.toolsbox;

import java.util.Collections;
import java.util.List;

/** A module's tool box: the name its tools are kept under, and where its current list comes from. */
public interface ToolsBoxSource {
    String getName();

    /** The module's current tools from its server (called off the main thread); none by default. */
    default List<ToolsBoxModel> fetchTools() {
        return Collections.emptyList();
    }
}
