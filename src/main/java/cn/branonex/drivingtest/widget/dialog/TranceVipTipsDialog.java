package cn.branonex.drivingtest.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.branonex.drivingtest.R;

/**
 * Full-screen guide over the learn page: a tip about the VIP course placed just under the target
 * location (window coordinates of the view it points at). "知道了" reports onConfirm and closes.
 */
public class TranceVipTipsDialog extends DialogFragment {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private int[] targetLocation = new int[2];
    private OnConfirmListener onConfirmListener;

    public void setTargetLocation(int[] location) {
        if (location != null && location.length >= 2) {
            targetLocation = new int[]{location[0], location[1]};
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ui2_guide, container, false);
        LinearLayout tip = view.findViewById(R.id.ui2_guide_tip);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tip.getLayoutParams();
        params.topMargin = Math.max(0, targetLocation[1]);
        tip.setLayoutParams(params);
        ((TextView) view.findViewById(R.id.ui2_guide_text)).setText(R.string.ui2_vip_tips_guide);
        view.findViewById(R.id.ui2_guide_confirm).setOnClickListener(v -> {
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
            dismissAllowingStateLoss();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
}
