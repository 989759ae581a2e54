package cn.branonex.drivingtest.adapter.exam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.question.BisExamRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Mock-exam history rows: when the exam was taken, right answers out of the questions, and the
 * score marked as passed or failed.
 */
public class ExamRecordAdapter extends BaseAdapter {

    protected final Context context;
    private final LayoutInflater inflater;
    private final List<BisExamRecord> records = new ArrayList<>();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public ExamRecordAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** Shows these records and redraws. */
    public void updateItems(List<BisExamRecord> items) {
        records.clear();
        if (items != null) {
            records.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public BisExamRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return records.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_exam_record, parent, false);
        }
        BisExamRecord record = getItem(position);
        ((TextView) convertView.findViewById(R.id.exam_record_time))
                .setText(dateFormat.format(new Date(record.getCreate() * 1000L)));
        ((TextView) convertView.findViewById(R.id.exam_record_right))
                .setText("答对" + record.getRightQuestions() + "/" + record.getTotalQuestions() + "题");
        TextView score = convertView.findViewById(R.id.exam_record_score);
        boolean passed = record.getExam_score() >= DbAccessor.PASS_SCORE;
        score.setText(record.getExam_score() + "分");
        score.setTextColor(passed ? 0xFF2EAF62 : 0xFFE53935);
        ((TextView) convertView.findViewById(R.id.exam_record_result)).setText(passed ? "合格" : "不合格");
        bindExtra(convertView, record);
        return convertView;
    }

    /** Fills the row's extra line; hidden here. */
    protected void bindExtra(View row, BisExamRecord record) {
        row.findViewById(R.id.exam_record_extra).setVisibility(View.GONE);
    }
}
