package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.BisExamRecord;

/**
 * The rows of the record list's mock-exam tab: the day, the answers and the time taken. A row
 * opens the mock exams' pages at it (the list reloads when a page reports a change).
 */
class ExamRecordAdapter extends ArrayAdapter<BisExamRecord> {
    final Activity activity;

    ExamRecordAdapter(Activity activity, Context context, List<BisExamRecord> records) {
        super(context, R.layout.row_exam_record, records);
        this.activity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_exam_record, parent, false);
        }
        BisExamRecord record = getItem(position);
        int right = record.getTotalQuestions() - record.getWrongQuestions();
        ((TextView) convertView.findViewById(R.id.record_row_date)).setText(record.getCreate() == null ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(record.getCreate()));
        ((TextView) convertView.findViewById(R.id.record_row_result)).setText(String.format(Locale.CHINA,
                "答对%d题，答错%d题", right, record.getWrongQuestions()));
        int used = record.getUserdTime();
        ((TextView) convertView.findViewById(R.id.record_row_time)).setText(used > 0
                ? String.format(Locale.CHINA, "用时%d分%02d秒", used / 60, used % 60) : "");
        convertView.setOnClickListener(v -> open(position));
        return convertView;
    }

    void open(int position) {
        Intent intent = new Intent(activity, cn.branonex.drivingtest.ui.question.ExamRecordPageActivity.class);
        intent.putExtra(cn.branonex.drivingtest.ui.question.ExamRecordPageActivity.EXTRA_KM, getItem(position).getCourse());
        intent.putExtra(cn.branonex.drivingtest.ui.question.ExamRecordPageActivity.EXTRA_POSITION, position);
        activity.startActivityForResult(intent, 101);
    }
}
