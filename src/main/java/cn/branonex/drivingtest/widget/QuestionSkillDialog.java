package cn.branonex.drivingtest.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.JkDialogManager;
import cn.branonex.drivingtest.ui.vip.VipPayDialogActivity;

/**
 * Tells a learner that an answer skill needs the VIP course, in the wording of their situation
 * (no VIP yet, upgrade, expired, or a skill that can also be unlocked by an ad), and offers to open
 * the VIP purchase page for the course.
 */
public class QuestionSkillDialog extends BaseDialogFragment {

    /** No VIP record yet. */
    public static final int TYPE_BUY = 0;
    /** VIP expired during a special-offer period. */
    public static final int TYPE_EXPIRED_OFFER = 1;
    /** The current VIP can be upgraded. */
    public static final int TYPE_UPGRADE = 5;
    /** VIP expired. */
    public static final int TYPE_EXPIRED = 6;
    /** A single skill that an ad could unlock. */
    public static final int TYPE_AD = 7;

    private static final String ARG_TYPE = "type";
    private static final String ARG_COURSE = "course";
    private static final String ARG_QUESTION_ID = "question_id";
    private static final String ARG_POSITION = "position";
    private static final String ARG_QUESTION_IDS = "question_ids";
    private static final String ARG_CATE_ID = "cate_id";

    public static QuestionSkillDialog newInstance(int type, int course, String questionId, int position,
                                                  boolean cancelable) {
        QuestionSkillDialog dialog = new QuestionSkillDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putInt(ARG_COURSE, course);
        args.putString(ARG_QUESTION_ID, questionId);
        args.putInt(ARG_POSITION, position);
        dialog.setArguments(args);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static QuestionSkillDialog newAdInstance(int type, int course, String questionId, int position,
                                                    String questionIds, String cateId, boolean cancelable) {
        QuestionSkillDialog dialog = newInstance(type, course, questionId, position, cancelable);
        dialog.getArguments().putString(ARG_QUESTION_IDS, questionIds);
        dialog.getArguments().putString(ARG_CATE_ID, cateId);
        return dialog;
    }

    /** Queues the dialog in the app's dialog queue at the given priority. */
    public void addToQueueShow(int priority) {
        JkDialogManager.show(priority, this);
    }

    private int type() {
        return getArguments() != null ? getArguments().getInt(ARG_TYPE) : TYPE_BUY;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_base_two_choice, container, false);
        String message;
        String action;
        switch (type()) {
            case TYPE_UPGRADE:
                message = "升级VIP课程，即可查看全部答题技巧";
                action = "升级VIP";
                break;
            case TYPE_EXPIRED_OFFER:
                message = "你的VIP课程已过期，现在续费享受限时优惠，继续查看全部答题技巧";
                action = "优惠续费";
                break;
            case TYPE_EXPIRED:
                message = "你的VIP课程已过期，续费后即可继续查看全部答题技巧";
                action = "续费VIP";
                break;
            case TYPE_AD:
                message = "该答题技巧为VIP专享，开通VIP课程解锁全部答题技巧";
                action = "开通VIP";
                break;
            default:
                message = "答题技巧为VIP专享，开通VIP课程即可查看全部答题技巧";
                action = "开通VIP";
                break;
        }
        ((TextView) view.findViewById(R.id.two_choice_title)).setText("温馨提示");
        ((TextView) view.findViewById(R.id.two_choice_content)).setText(message);
        TextView negative = view.findViewById(R.id.two_choice_negative);
        TextView positive = view.findViewById(R.id.two_choice_positive);
        negative.setText("取消");
        positive.setText(action);
        negative.setOnClickListener(this);
        positive.setOnClickListener(this);
        view.findViewById(R.id.two_choice_root).setOnClickListener(this);
        view.findViewById(R.id.two_choice_card).setOnClickListener(null);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.two_choice_positive) {
            Activity activity = getActivity();
            if (activity != null) {
                int course = getArguments() != null ? getArguments().getInt(ARG_COURSE, 1) : 1;
                VipPayDialogActivity.enter(activity, course, null, "答题技巧", true);
            }
            dismissAllowingStateLoss();
        } else if (id == R.id.two_choice_negative || (id == R.id.two_choice_root && isCancelable())) {
            dismissAllowingStateLoss();
        }
    }
}
