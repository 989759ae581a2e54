package cn.branonex.drivingtest.widget.dialog;

import android.text.TextUtils;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

/**
 * Asks the user to follow (bind) their coach; the tip text comes in the "ss_tips" argument.
 * "去关注" is reported as onFollowClick (the caller dismisses after its login check); closing
 * the dialog in any way reports dismiss(). Otherwise it is {@link CopyFindCoachDialog}.
 */
public class IsFollowCoachDialog extends CopyFindCoachDialog {

    public interface FollowCoachDialogListener extends CopyCoachDialogListener {
    }

    @Override
    void showTexts(TextView title, TextView message) {
        String tips = getArguments() != null ? getArguments().getString("ss_tips") : null;
        title.setText(R.string.ui2_follow_coach_title);
        message.setText(TextUtils.isEmpty(tips) ? getString(R.string.ui2_follow_coach_message) : tips);
    }
}
