package cn.branonex.drivingtest.ui.question.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.dialog.PlainDialogFragment;

/**
 * After the user changed city: the new city's question bank, per subject the local questions it
 * adds and the questions it holds in all.
 */
public class ChangeCityTipDialog extends PlainDialogFragment {

    public static ChangeCityTipDialog newInstance(int subject1Number, int subject4Number,
                                                  int subject1Count, int subject4Count, String cityName) {
        ChangeCityTipDialog dialog = new ChangeCityTipDialog();
        Bundle args = new Bundle();
        args.putInt("subject1Number", subject1Number);
        args.putInt("subject4Number", subject4Number);
        args.putInt("subject1Count", subject1Count);
        args.putInt("subject4Count", subject4Count);
        args.putString("cityName", cityName);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ui2_common, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ((TextView) view.findViewById(R.id.ui2_dialog_title)).setText(
                getString(R.string.ui2_change_city_title, args.getString("cityName", "")));
        ((TextView) view.findViewById(R.id.ui2_dialog_message)).setText(getString(R.string.ui2_change_city_message,
                args.getInt("subject1Number"), args.getInt("subject1Count"),
                args.getInt("subject4Number"), args.getInt("subject4Count")));
        TextView ok = view.findViewById(R.id.ui2_dialog_positive);
        ok.setVisibility(View.VISIBLE);
        ok.setText(R.string.ui2_known);
        ok.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
