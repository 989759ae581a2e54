package com.dratetia.support.courier;

import android.content.Context;
import android.os.Bundle;

import com.dratetia.support.courier.interfaces.CourierCallBack;

import java.util.List;
import java.util.Map;

/** What the app itself offers its modules; served by the app's courier server (module "main"). */
public interface AppCourierClient {
    boolean isTestEvn();

    boolean isPrePublishEvn();

    /** The city the user chose, by name; null when none is chosen. */
    String getCity();

    String getCityCode();

    String getDeviceToken();

    /** Shows a count on the app's tab of the module with this id. */
    void setTabBadge(String appId, int count);

    /** The signed-in user's phone number; null when nobody is signed in. */
    String getLoginUserPhone(Context context);

    /** Opens the app's new-topic screen with the given cars attached. */
    void enterForumSendTopicActivity(Context context, List<Map<String, String>> cars);

    /** Opens the app's search with the hint (from a forum list; tid and type are the list's topic and handle type). */
    void showSearchDialog(Context context, String hint, String tid, int type);

    /** Opens a web address or a link of the app. */
    void openUrl(Context context, String url, String title);

    /** Opens a web address or a link of the app; the extras (may be null) go to the screen that opens it. */
    void openUrl(Context context, String url, String title, Bundle extras);

    /** Opens the app's sign-in screen. */
    void doLogin(Context context, String message, boolean passive);

    /** Opens the app's sign-in screen; the call back hears {@code state} "success" once the user has signed in. */
    void doLogin(Context context, String message, boolean passive, CourierCallBack callBack);

    /** A user's page in the community. */
    void enterPersonCenter(Context context, String uid);

    /** The pictures (ImageModel list as JSON) shown large, from the one at index. */
    void enterForumShowPhotoActivity(Context context, String imagesJson, int index);

    /** The app's reply box on a topic (pid: the reply answered, or null for the topic). */
    void enterTopicDialogWithType(android.app.Activity activity, String fid, String tid, String title, String pid,
                                  String hint, int isPostManager, int requestCode);
}
