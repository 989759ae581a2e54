package cn.branonex.drivingtest.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.branonex.drivingtest.R;

/** Introduction of the safe and civilised driving practice: what it is and how many questions it has. */
public class SafeCommonSenseDialog extends PlainDialogFragment {
    private static final String ARG_COUNT = "count";

    public static SafeCommonSenseDialog newInstance(int questionCount) {
        SafeCommonSenseDialog dialog = new SafeCommonSenseDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_COUNT, questionCount);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ui2_common, container, false);
        ((TextView) view.findViewById(R.id.ui2_dialog_title)).setText("安全文明常识");
        ((TextView) view.findViewById(R.id.ui2_dialog_message)).setText(String.format(
                "安全文明驾驶常识题共%d道，练熟它们，考试更有把握。", requireArguments().getInt(ARG_COUNT)));
        TextView start = view.findViewById(R.id.ui2_dialog_positive);
        start.setVisibility(View.VISIBLE);
        start.setText("开始练习");
        start.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
