package com.dratetia.support.clanswer;

import android.content.Context;

/** Holds what the answer contest needs from its host: the app context and the host's callback. */
public final class CLAnswerManager {
    private static final CLAnswerManager INSTANCE = new CLAnswerManager();

    private Context globalContext;
    private CLAnswerCallBack callBack;

    private CLAnswerManager() {
    }

    public static CLAnswerManager getIns() {
        return INSTANCE;
    }

    public void init(Context context, CLAnswerCallBack callBack) {
        this.globalContext = context.getApplicationContext();
        this.callBack = callBack;
    }

    public Context getGlobalContext() {
        return globalContext;
    }

    public CLAnswerCallBack getCLAnswerCallBack() {
        return callBack;
    }
}
