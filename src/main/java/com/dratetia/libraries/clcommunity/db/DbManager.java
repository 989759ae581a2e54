package com.dratetia.libraries.clcommunity.db;

import com.branonex.libries.send.db.ForumDBTools;
import com.dratetia.libraries.clcommunity.CommunityManager;

/** The community library's stores. */
public final class DbManager {
    private DbManager() {
    }

    /** The drafts (kept by the send library). */
    public static ForumDBTools draftDao() {
        return CommunityManager.INSTANCE.draftProvider();
    }
}
