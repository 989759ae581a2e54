package cn.branonex.drivingtest.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.RemindModel;

/**
 * Reminder that new content arrived, named by the remind key; "exam_video_has_update" keys tell
 * that the exam room videos were updated.
 */
public class VideoUpdateDialog extends PlainDialogFragment {

    private String key;

    public VideoUpdateDialog() {
    }

    public VideoUpdateDialog(RemindModel remindModel) {
        Bundle args = new Bundle();
        args.putString("key", remindModel != null ? remindModel.getKey() : null);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getArguments() != null ? getArguments().getString("key") : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ui2_common, container, false);
        boolean examVideo = key != null && key.contains("exam_video_has_update");
        ((TextView) view.findViewById(R.id.ui2_dialog_title)).setText(
                examVideo ? R.string.ui2_video_update_title : R.string.ui2_content_update_title);
        ((TextView) view.findViewById(R.id.ui2_dialog_message)).setText(
                examVideo ? R.string.ui2_video_update_message : R.string.ui2_content_update_message);
        TextView ok = view.findViewById(R.id.ui2_dialog_positive);
        ok.setVisibility(View.VISIBLE);
        ok.setText(R.string.ui2_known);
        ok.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
