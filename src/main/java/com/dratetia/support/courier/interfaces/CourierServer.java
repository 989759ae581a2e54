package com.dratetia.support.courier.interfaces;

import android.content.Context;
import android.net.Uri;

/** A module's entry point: hears the app's life cycle and is offered the links the app does not handle. */
public interface CourierServer {
    void onApplication(String appId);

    void onAppStart();

    void onAppExit();

    boolean handleScheme(Context context, Uri uri);
}
