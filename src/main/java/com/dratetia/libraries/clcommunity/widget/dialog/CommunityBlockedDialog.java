/*
 * A dialog fragment shown when NetworkUtils reports the community feature is blocked.
 * showIfAvailable checks that and shows it through show, which replaces any fragment with the same
 * tag. The view is inflated once in onCreateView and the buttons are wired in onActivityCreated.
 * onStart sizes and centres the window. Both buttons dismiss, and confirm also opens the feedback
 * screen through the courier client when one is registered.
 */
package com.dratetia.libraries.clcommunity.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.utils.network.NetworkUtils;
import com.dratetia.support.courier.ClfeedbackCourierClient;
import com.dratetia.support.courier.CourierManager;

public class CommunityBlockedDialog extends DialogFragment {

    /**
     * Kept across onCreateView calls so the same button instances receive listeners.
     */
    private View rootView;
    private TextView cancelButton;
    private TextView confirmButton;

    /**
     * 如果社区功能被屏蔽，显示提示对话框
     *
     * @return boolean, 表示是否显示了对话框
     */
    public static boolean showIfAvailable(Context context, FragmentManager fragmentManager) {
        // Returns whether the dialog was shown, letting the caller skip its own action.
        if (NetworkUtils.isBlocked(context)) {
            CommunityBlockedDialog instance = new CommunityBlockedDialog();
            instance.show(fragmentManager);
            return true;
        }
        return false;
    }

    private void onCancelClick(View v) {
        dismissAllowingStateLoss();
    }

    /**
     * If CourierManager has no feedback client, the dialog is simply dismissed.
     */
    private void onConfirmClick(View v) {
        dismissAllowingStateLoss();
        ClfeedbackCourierClient clfeedbackCourierClient = CourierManager.getInstance().getClient(ClfeedbackCourierClient.class);
        if (clfeedbackCourierClient != null) {
            clfeedbackCourierClient.enterFillFeedbackActivity(getContext(), "900006", null, null);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back presses and outside touches do not dismiss it; only the two buttons do.
        this.setCancelable(false);
        // Runs after onCreateView, so both buttons are already found here.
        cancelButton.setOnClickListener(this::onCancelClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.clcom_dialogTipsTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clcom_widget_community_blocked_dialog, container, false);
            cancelButton = rootView.findViewById(R.id.community_blocked_dialog_cancel_btn);
            confirmButton = rootView.findViewById(R.id.community_blocked_dialog_confirm_btn);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) return;
        if (getDialog().getWindow() == null) return;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        // The window is the screen width minus 60 dp: 1080 px at density 3 gives 900 px.
        attributes.width = (int) (displayMetrics.widthPixels - (60 * displayMetrics.density));
        attributes.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(attributes);
    }

    /**
     * Removing any fragment with this tag and adding this one in the same transaction leaves at
     * most one such dialog under that tag. commitAllowingStateLoss lets this run after state is
     * saved, but the change may not survive a restore.
     */
    public void show(FragmentManager manager) {
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prevDialog = manager.findFragmentByTag(getClass().getSimpleName());
        if (prevDialog != null) {
            ft.remove(prevDialog);
        }
        if (isAdded()) {
            ft.show(this);
        } else {
            ft.add(this, getClass().getSimpleName());
        }
        ft.commitAllowingStateLoss();
    }
}
