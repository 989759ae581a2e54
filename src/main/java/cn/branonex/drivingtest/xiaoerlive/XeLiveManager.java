package cn.branonex.drivingtest.xiaoerlive;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dratetia.support.config.OnlineConfig;

import org.json.JSONException;
import org.json.JSONObject;

import cn.branonex.drivingtest.xiaoerlive.view.XiaoerLiveView;

import java.util.HashMap;
import java.util.Map;

/**
 * Live classes on the learn pages. A running class of a subject is announced in the online
 * setting "xiaoe_live_&lt;subject&gt;" as {"title": .., "url": .., "id": ..}; the learn page's
 * card shows it and opens the class's page in the live course shop. Parsed entries are kept until
 * {@link #clear()} (the account changed).
 */
public final class XeLiveManager {

    private static final Map<Integer, JSONObject> LIVES = new HashMap<>();

    private XeLiveManager() {
    }

    private static volatile boolean needLoopVip;

    /** Set once the user comes back to a live class, so the VIP state is checked again. */
    public static void setNeedLoopVip(boolean need) {
        needLoopVip = need;
    }

    public static synchronized void clear() {
        LIVES.clear();
    }

    private static synchronized JSONObject getLive(int subject) {
        if (!LIVES.containsKey(subject)) {
            JSONObject live = null;
            String json = OnlineConfig.getInstance().getString("xiaoe_live_" + subject);
            if (!TextUtils.isEmpty(json)) {
                try {
                    live = new JSONObject(json);
                } catch (JSONException ignored) {
                    // A malformed setting means no live class.
                }
            }
            LIVES.put(subject, live);
        }
        return LIVES.get(subject);
    }

    /** Shows the card for the subject's live class, or hides it when none is running. */
    public static void bindLiveView(XiaoerLiveView view, final Activity activity, int subject) {
        if (view == null) {
            return;
        }
        final JSONObject live = getLive(subject);
        if (live == null || TextUtils.isEmpty(live.optString("url"))) {
            view.setVisibility(View.GONE);
            view.setOnClickListener(null);
            return;
        }
        view.setTitle(live.optString("title"));
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(v -> activity.startActivity(new Intent(activity, XeSdkWebActivity.class)
                .putExtra(XeSdkWebActivity.ALIVE_URL, live.optString("url"))
                .putExtra(XeSdkWebActivity.ALIVE_ID, live.optString("id"))));
    }
}
