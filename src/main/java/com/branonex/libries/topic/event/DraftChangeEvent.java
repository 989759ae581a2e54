package com.branonex.libries.topic.event;

/** A draft may have changed (saved, sent or deleted): screens that list drafts look at it again. */
public class DraftChangeEvent {
    private int draftId;

    public int getDraftId() {
        return draftId;
    }

    public void setDraftId(int draftId) {
        this.draftId = draftId;
    }
}
