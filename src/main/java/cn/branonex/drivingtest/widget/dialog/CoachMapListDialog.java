package cn.branonex.drivingtest.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.supercoach.jsonbean.SuperJsonCoachInfo;
import cn.branonex.supercoach.ui.SuperVisitingCardActivity;

/** The coaches at one place of the coach map; a tap opens the coach's card. */
public class CoachMapListDialog extends DialogFragment {
    public static final String TAG = "CoachMapListDialog";

    private final List<SuperJsonCoachInfo.InfolistEntity> coaches = new ArrayList<>();

    public static CoachMapListDialog newInstance() {
        return new CoachMapListDialog();
    }

    public void setCoachList(List<SuperJsonCoachInfo.InfolistEntity> list) {
        coaches.clear();
        if (list != null) {
            coaches.addAll(list);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        list.setAdapter(new ArrayAdapter<SuperJsonCoachInfo.InfolistEntity>(requireContext(),
                android.R.layout.simple_list_item_2, android.R.id.text1, coaches) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                SuperJsonCoachInfo.InfolistEntity coach = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(coach.name);
                ((TextView) row.findViewById(android.R.id.text2)).setText(
                        (TextUtils.isEmpty(coach.jxname) ? "" : coach.jxname + "  ")
                                + (TextUtils.isEmpty(coach.distance) ? "" : coach.distance + "km"));
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            SuperVisitingCardActivity.enter(requireActivity(), coaches.get(position).report_cid);
            dismissAllowingStateLoss();
        });
        return new AlertDialog.Builder(requireContext())
                .setTitle("该位置的教练")
                .setView(list)
                .create();
    }
}
