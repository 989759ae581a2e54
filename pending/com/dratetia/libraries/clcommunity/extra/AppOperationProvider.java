/*
 * Records each operation-view click with a usable context and link as a tracking event, then asks
 * the app client obtained from Courier to open the link.
 */
package com.dratetia.libraries.clcommunity.extra;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.dratetia.libraries.clcommunity.track.EventTracker;
import com.dratetia.support.cloperationview.OperationProvider;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AppOperationProvider implements OperationProvider {
    private final AppCourierClient appClient;

    /**
     * The client is looked up once, at construction, and reused for every click; it may be null,
     * and handleClick then skips the open step.
     */
    public AppOperationProvider() {
        appClient = Courier.getInstance().create(AppCourierClient.class);
    }

    @Override
    public void handleClick(Context context, String link, String type) {
        if (context == null || TextUtils.isEmpty(link)) {
            return;
        }

        // Tracking runs before the client check, so a click is counted even when no link gets
        // opened.
        EventTracker.instance.onEvent(context, "yunyingSDK", type);

        if (appClient != null) {
            appClient.openUrl(context, link, null);
        }
    }

}
