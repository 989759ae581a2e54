package com.dratetia.support.toolsbox;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** A screen's view of its module's tool box: the kept tools, the server's new list, and a tool opened. */
public class ToolsBoxManager {
    private final ToolsBoxHelper helper;

    public ToolsBoxManager(Context context, ToolsBoxSource source) {
        helper = new ToolsBoxHelper(context, source);
    }

    public List<ToolsBoxModel> getTools() {
        return helper.getLocalToolsBoxList();
    }

    /** Keeps the server's list (its items are tools). */
    public void saveTools(List<?> tools) {
        List<ToolsBoxModel> list = new ArrayList<>();
        for (Object tool : tools) {
            if (tool instanceof ToolsBoxModel) {
                list.add((ToolsBoxModel) tool);
            }
        }
        helper.mergeToolsBox(list);
    }

    /** The opened tool loses its "new" marks, now and in later lists. */
    public static void onToolClicked(Context context, ToolsBoxModel tool) {
        ToolsBoxHelper.markSeen(context.getApplicationContext(), tool);
    }
}
