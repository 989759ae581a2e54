package com.branonex.libries.send.courier;

import android.content.Context;

import com.branonex.libries.send.db.ForumDBTools;

/** What the send library offers the app's modules: the one draft store of the app. */
public final class SendServiceAgent {
    private static ForumDBTools dbTools;

    private SendServiceAgent() {
    }

    public static synchronized ForumDBTools getForumDbTool(Context context) {
        Context app = context.getApplicationContext();
        if (dbTools == null || dbTools.getContext() != app) {
            dbTools = new ForumDBTools(app);
        }
        return dbTools;
    }
}
