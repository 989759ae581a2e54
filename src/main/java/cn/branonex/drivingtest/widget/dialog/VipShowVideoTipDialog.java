package cn.branonex.drivingtest.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.branonex.drivingtest.R;

/**
 * One-time note on the VIP course page that lessons can also be watched as videos.
 */
public class VipShowVideoTipDialog extends PlainDialogFragment {

    public static VipShowVideoTipDialog newInstance() {
        return new VipShowVideoTipDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ui2_common, container, false);
        ((TextView) view.findViewById(R.id.ui2_dialog_title)).setText(R.string.ui2_vip_video_title);
        ((TextView) view.findViewById(R.id.ui2_dialog_message)).setText(R.string.ui2_vip_video_message);
        TextView ok = view.findViewById(R.id.ui2_dialog_positive);
        ok.setVisibility(View.VISIBLE);
        ok.setText(R.string.ui2_known);
        ok.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
