package cn.branonex.drivingtest.ui.cs;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;

import cn.branonex.drivingtest.app.JKApplication;

/**
 * The ask-price bar of a coach's (type 0) or a school's (type 1) page: asking sends the learner's
 * requirement to them (the requirement screen), after which the page offers the phone number.
 */
final class AskPriceHelper {

    static final int TYPE_COACH = 0;
    static final int TYPE_SCHOOL = 1;
    static final int REQUEST_ASK_PRICE = 0x61;

    private AskPriceHelper() {
    }

    /**
     * Shows the bar: asked already ("已询价"), not taking learners ("暂不招生"), or the ask button.
     */
    static void updateAskPriceView(View askPriceView, final Activity activity, final int type, final String id,
            TextView callTip, TextView button, int hasInquiry, int canRecruit) {
        if (askPriceView == null || button == null) {
            return;
        }
        askPriceView.setVisibility(View.VISIBLE);
        if (hasInquiry == 1) {
            button.setText("已询价");
            button.setEnabled(false);
            if (callTip != null) {
                callTip.setText(type == TYPE_COACH ? "已询价，可直接电话联系教练" : "已询价，可直接电话联系驾校");
            }
        } else if (canRecruit == 0) {
            button.setText("暂不招生");
            button.setEnabled(false);
        } else {
            button.setText("免费询价");
            button.setEnabled(true);
            button.setOnClickListener(v -> showAskPrice(activity, id, type));
        }
    }

    /**
     * The ask bar of a list of coaches (type 0) or schools (type 1): its button sends the learner's
     * requirement to be matched with them.
     */
    static void setupAskPriceView(View askPriceView, final Activity activity, final int type, TextView callTip,
            TextView button, View feedbacks) {
        askPriceView.setVisibility(View.VISIBLE);
        updateCallTip(callTip, type);
        button.setText(type == TYPE_COACH ? "智能匹配教练" : "智能匹配驾校");
        button.setOnClickListener(v -> showAskPrice(activity, null, type));
    }

    static void updateCallTip(TextView callTip, int type) {
        if (callTip != null) {
            callTip.setText(type == TYPE_COACH ? "询价后可直接电话联系教练" : "询价后可直接电话联系驾校");
        }
    }

    /** Opens the requirement screen that sends the ask to the coach (2) or the school (1). */
    static void showAskPrice(Activity activity, String id, int type) {
        RequirementActivity.start(activity, JKApplication.getInstance().getCsRequirement(),
                type == TYPE_COACH ? 2 : 1, REQUEST_ASK_PRICE);
    }

    /** Tells whether the ask found an offer. */
    static void showMatchResult(Activity activity, int type, boolean matched) {
        String who = type == TYPE_COACH ? "教练" : "驾校";
        show(activity, matched ? "询价成功" : "已发送询价",
                matched ? who + "已收到你的询价，请留意电话" : "已将你的需求发给" + who + "，报价后会通知你");
    }

    /** Shows the coupon the ask brought (its end time in seconds). */
    static void showCouponDialog(Activity activity, String couponId, String title, String desc, String limit,
            String endTime) {
        String until = cn.branonex.drivingtest.utils.DateUtils.format(
                cn.branonex.drivingtest.utils.NumberUtils.toLong(endTime), "yyyy-MM-dd");
        show(activity, title, desc + "\n" + limit + (until.isEmpty() ? "" : "\n有效期至" + until));
    }

    private static void show(Activity activity, String title, String message) {
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            SimpleDialogFragment.createBuilder(activity, ((FragmentActivity) activity).getSupportFragmentManager())
                    .setTitle(title).setMessage(message).setPositiveButtonText("知道了").show();
        }
    }
}
