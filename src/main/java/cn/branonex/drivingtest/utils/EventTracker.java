package cn.branonex.drivingtest.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * The app's analytics facade over Umeng's MobclickAgent: events with an optional label, and the
 * page resume/pause pairs that time sessions. The SDK keeps events locally and catches its own
 * errors, so tracking never affects the caller.
 *
 * The boolean of the "flag" forms says whether the label goes with the event (true) or only the
 * event id is counted (false).
 */
public class EventTracker {

    public static void onEvent(Context context, String eventId) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        MobclickAgent.onEvent(context, eventId);
    }

    /** Counts the event under the label; an empty label counts the bare event. */
    public static void onEvent(Context context, String eventId, String label) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        if (TextUtils.isEmpty(label)) {
            MobclickAgent.onEvent(context, eventId);
        } else {
            MobclickAgent.onEvent(context, eventId, label);
        }
    }

    public static void onEvent(Context context, String eventId, String label, boolean withLabel) {
        onEvent(context, eventId, withLabel ? label : null);
    }

    public static void onEventWithFlag(Context context, String eventId, String label, boolean withLabel) {
        onEvent(context, eventId, label, withLabel);
    }

    public static void onFlaggedEvent(Context context, String eventId, String label, boolean withLabel) {
        onEventWithFlag(context, eventId, label, withLabel);
    }

    public static void trackEventWithFlag(Context context, String eventId, String label, boolean withLabel) {
        onEventWithFlag(context, eventId, label, withLabel);
    }

    public static void trackEvent(Context context, String eventId, String label, boolean withLabel) {
        onEventWithFlag(context, eventId, label, withLabel);
    }

    /** A purchase event labelled with its source page. */
    public static void onSourceEvent(Context context, String eventId, String source, boolean withLabel) {
        onEventWithFlag(context, eventId, source, withLabel);
    }

    public static void trackEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void report(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void track(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void onLabelEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void trackEventWithLabel(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void onEventWithLabel(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    /**
     * An event labelled "subject-source" plus a suffix that starts with its own separator, e.g.
     * ("科目一", "主入口", "-全科") gives "科目一-主入口-全科".
     */
    public static void onSubjectEvent(Context context, String eventId, String subject, String source, String suffix) {
        onEvent(context, eventId, subject + "-" + source + (suffix == null ? "" : suffix));
    }

    public static void trackEventParts(Context context, String eventId, String subject, String source, String suffix) {
        onSubjectEvent(context, eventId, subject, source, suffix);
    }

    public static void trackEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void onPageResume(Context context) {
        onResume(context);
    }

    public static void onPagePause(Context context) {
        onPause(context);
    }

    /** Starts timing the screen (pair with {@link #onPause}). */
    public static void onResume(Context context) {
        if (context != null) {
            MobclickAgent.onResume(context);
        }
    }

    public static void onPause(Context context) {
        if (context != null) {
            MobclickAgent.onPause(context);
        }
    }

    /** Starts timing the named page (ended by the page's own onPageEnd). */
    public static void onPageStart(Context context, String pageName) {
        if (context == null || TextUtils.isEmpty(pageName)) {
            return;
        }
        MobclickAgent.onPageStart(pageName);
    }
}
