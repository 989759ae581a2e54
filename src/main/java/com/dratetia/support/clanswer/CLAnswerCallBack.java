package com.dratetia.support.clanswer;

import android.content.Context;

import com.dratetia.support.clanswer.model.ShareModel;

import java.util.Map;

/**
 * What the answer contest asks of the app that hosts it: the signed-in user's token and request
 * parameters, the environment, sign-in, web pages, sharing and the WeChat app id. The host hands
 * its implementation to {@link CLAnswerManager#init}.
 */
public interface CLAnswerCallBack {
    /** 1 test, 2 pre-release, 3 (or 0) production. */
    int getEnvironmental();

    String getToken();

    /** Parameters sent with each request (as query values and headers). */
    Map<String, String> getSystemParam();

    void goToLogin(Context context);

    void gotoWebActivity(Context context, String url);

    /** Shares the model's content on its channel ("all" lets the user pick). */
    void doShare(Context context, ShareModel shareModel);

    /** The app's QR code image shown on shared pictures. */
    int getScanCodeImage();

    /** The line under the QR code of a shared picture. */
    String getShareAppIntro();

    String getWXAppID();
}
