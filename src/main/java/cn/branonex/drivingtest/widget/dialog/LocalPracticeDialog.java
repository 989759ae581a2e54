package cn.branonex.drivingtest.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.TipsModel;

/**
 * First visit of the local question bank of a region: which region's questions are in it and how
 * many.
 */
public class LocalPracticeDialog extends PlainDialogFragment {

    public static LocalPracticeDialog newInstance(TipsModel tipsModel) {
        LocalPracticeDialog dialog = new LocalPracticeDialog();
        Bundle args = new Bundle();
        if (tipsModel != null) {
            args.putString("regionName", tipsModel.regionName);
            args.putInt("questionCount", tipsModel.questionCount);
            args.putInt("subject", tipsModel.subject);
        }
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ui2_common, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String region = args.getString("regionName", "");
        ((TextView) view.findViewById(R.id.ui2_dialog_title)).setText(R.string.ui2_local_bank_title);
        ((TextView) view.findViewById(R.id.ui2_dialog_message)).setText(getString(R.string.ui2_local_bank_message,
                region == null ? "" : region, args.getInt("subject") == 4 ? "科四" : "科一", args.getInt("questionCount")));
        TextView ok = view.findViewById(R.id.ui2_dialog_positive);
        ok.setVisibility(View.VISIBLE);
        ok.setText(R.string.ui2_known);
        ok.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
