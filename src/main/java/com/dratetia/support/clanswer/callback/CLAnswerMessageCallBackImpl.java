package com.dratetia.support.clanswer.callback;

import com.dratetia.support.clanswer.model.AnswerResponseModel;

/**
 * What a screen of the answer contest hears from the connection: it opened or is reconnecting, a
 * message (code 0), a failure (the code, the command it answers, the text), and how sending went.
 */
public interface CLAnswerMessageCallBackImpl {
    void onOpen();

    void onReconnect();

    void onMessage(AnswerResponseModel model);

    void onFailure(int code, int cmd, String msg);

    void onNoNetWork();

    /** The connection is not open when sending: it is being reopened, send again after onOpen. */
    void onNoConnect();

    /** The message left. */
    void onSuccess();
}
