package com.dratetia.support.toolsbox;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps a module's tools on the device. The server's list replaces the kept one; a tool the user
 * has opened stays "seen" (isNew and red point 0) whenever a list holds it again.
 */
public class ToolsBoxHelper {
    private static final Gson GSON = new Gson();
    private static final String FILE = "tools_box";
    private static final String KEY_SEEN = "seen_tools";
    private final Context context;
    private final ToolsBoxSource source;

    public ToolsBoxHelper(Context context, ToolsBoxSource source) {
        this.context = context.getApplicationContext();
        this.source = source;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public synchronized List<ToolsBoxModel> getLocalToolsBoxList() {
        List<ToolsBoxModel> list = GSON.fromJson(prefs(context).getString(source.getName(), "[]"),
                new TypeToken<List<ToolsBoxModel>>() {
                }.getType());
        if (list == null) {
            return new ArrayList<>();
        }
        Set<String> seen = prefs(context).getStringSet(KEY_SEEN, new HashSet<>());
        for (ToolsBoxModel model : list) {
            if (model != null && seen.contains(model.key())) {
                model.isNew = 0;
                model.redRaint = 0;
            }
        }
        return list;
    }

    /** Keeps the server's list in place of the kept one. */
    public synchronized void mergeToolsBox(List<ToolsBoxModel> remote) {
        List<ToolsBoxModel> list = new ArrayList<>();
        for (ToolsBoxModel model : remote) {
            if (model != null) {
                list.add(model);
            }
        }
        prefs(context).edit().putString(source.getName(), GSON.toJson(list)).apply();
    }

    /** The server's list, kept first; the kept list when the server gives none. */
    public List<ToolsBoxModel> getToolsBoxListFromRemote() {
        List<ToolsBoxModel> remote = source.fetchTools();
        if (remote != null && !remote.isEmpty()) {
            mergeToolsBox(remote);
        }
        return getLocalToolsBoxList();
    }

    /** The tool is seen from now on, in this list and every later one. */
    static synchronized void markSeen(Context context, ToolsBoxModel tool) {
        Set<String> seen = new HashSet<>(prefs(context).getStringSet(KEY_SEEN, new HashSet<>()));
        seen.add(tool.key());
        prefs(context).edit().putStringSet(KEY_SEEN, seen).apply();
        tool.isNew = 0;
        tool.redRaint = 0;
    }
}
