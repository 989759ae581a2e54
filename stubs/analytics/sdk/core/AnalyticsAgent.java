// Stand-in for the analytics SDK agent (imported as analytics.sdk.core.AnalyticsAgent, and under
// other names: d.a.a.b_2, monitor.sdk.api.MonitorAgent, ...; no registry serves it). It records
// nothing and sends nothing.
package analytics.sdk.core;

import android.content.Context;

import java.util.Map;

public final class AnalyticsAgent {

    private AnalyticsAgent() {
    }

    /** The user the following events are counted for; null after sign-out. */
    public static void setUserId(Context context, String uid) {
    }

    /** A page has come to the front. */
    public static void onPageResume(Context context) {
    }

    /** A page has left the front. */
    public static void onPagePause(Context context) {
    }

    /** Records a custom event with its values. */
    public static void onEvent(Context context, String eventId, Map<String, ?> values) {
    }

    /** A page comes into view; nothing is recorded. */
    public static void onPageResume(android.app.Activity activity) {
    }

    public static void onPagePause(android.app.Activity activity) {
    }
}
