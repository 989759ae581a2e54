package cn.branonex.drivingtest.ui.cs;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.branonex.drivingtest.model.school.CsData;
import cn.branonex.drivingtest.utils.ToastUtils;

/**
 * The match was made: once the screen has shown its pulse for the whole {@link IMatchActivity#MATCH_TIMEOUT},
 * it reports how many were told and closes; a failed match is said and closes too.
 */
class MatchResponseListener implements Response.Listener<CsData<Integer>>, Response.ErrorListener {

    private final IMatchActivity activity;

    MatchResponseListener(IMatchActivity activity) {
        this.activity = activity;
    }

    private long remaining() {
        return Math.max(0, IMatchActivity.MATCH_TIMEOUT - (System.currentTimeMillis() - activity.startTime));
    }

    @Override
    public void onResponse(final CsData<Integer> response) {
        if (response == null || response.getCode() != 0 || response.getData() == null) {
            onErrorResponse(null);
            return;
        }
        final int count = response.getData();
        activity.descText.setText(activity.notifiedLabel + count + "位");
        activity.scheduleCallback(remaining(), () -> {
            Intent data = new Intent();
            data.putExtra(IMatchActivity.EXTRA_NOTIFY_COUNT, count);
            activity.setResult(Activity.RESULT_OK, data);
            activity.sendLocalBroadcast(new Intent(IMatchActivity.ACTION_REQUIREMENT_SUCCESS));
        });
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.scheduleCallback(remaining(), () -> ToastUtils.show(activity, "匹配失败，请稍后重试"));
    }
}
