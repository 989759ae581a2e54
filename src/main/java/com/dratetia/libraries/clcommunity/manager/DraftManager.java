package com.dratetia.libraries.clcommunity.manager;

import com.dratetia.libraries.clcommunity.CommunityManager;

/** The community library's view of the draft store. */
public final class DraftManager {
    private static final DraftManager INSTANCE = new DraftManager();

    private DraftManager() {
    }

    public static DraftManager getInstance() {
        return INSTANCE;
    }

    public int getDraftCount() {
        return CommunityManager.INSTANCE.draftProvider().getDraftCount();
    }
}
