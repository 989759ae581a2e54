package com.branonex.libries.send.service.call;

import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.callback.FailModel;

/** Hears how sending a draft goes, on the main thread. */
public interface SendCallBack<T> {
    void onStart(ForumDraftModel draftModel);

    void onSuccess(T data);

    void onFail(FailModel data);

    /** There was nothing to send. */
    void onEmpty();
}
