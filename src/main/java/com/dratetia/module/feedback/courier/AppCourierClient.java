/*
 * Lists what the feedback module asks of the app: an access token, car numbers, a feedback phone
 * number, test and pre-publish environment flags, and a general way to open a URL. It carries the
 * courier key "app".
 */
package com.dratetia.module.feedback.courier;

import android.content.Context;

import com.dratetia.support.courier.annotation.CourierInject;
import com.dratetia.support.courier.interfaces.CourierClient;

import java.util.List;

@CourierInject("app")
public interface AppCourierClient extends CourierClient {

    /**
     * 通行令牌
     */
    String getACToken();

    List<String> getCarNumber();

    String getFeedbackPhone();


    boolean isTestEvn();

    boolean isPrePublishEvn();

    /**
     * 通用打开Url的方法
     *
     * @param context
     * @param url
     * @param source
     */
    void openUrl(Context context, String url, String source);

}
