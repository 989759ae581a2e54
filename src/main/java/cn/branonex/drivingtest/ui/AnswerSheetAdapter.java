package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.BisExamRecordDetail;

/** The older exam's answer sheet: one numbered cell a question, green when right, red when wrong. */
class AnswerSheetAdapter extends ArrayAdapter<BisExamRecordDetail> {

    AnswerSheetAdapter(ExamActivity activity, Context context, List<BisExamRecordDetail> records) {
        super(context, R.layout.layout_sheet_grid_item, R.id.sheet_item, records);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = super.getView(position, convertView, parent);
        TextView textView = itemView.findViewById(R.id.sheet_item);
        BisExamRecordDetail record = getItem(position);
        int color = R.color.font_gray_dark;
        int bg = R.drawable.selector_exam_answer_sheet_grid_item_normal_btn;
        if (record.getUserAnswer() != null) {
            color = record.isRight() ? R.color.font_green_lighter : R.color.font_red_light;
            bg = record.isRight() ? R.drawable.selector_exam_answer_sheet_grid_item_green_btn
                    : R.drawable.selector_exam_answer_sheet_grid_item_red_btn;
        }
        textView.setTextColor(ContextCompat.getColor(getContext(), color));
        textView.setText(String.valueOf(position + 1));
        textView.setBackgroundResource(bg);
        return itemView;
    }
}
