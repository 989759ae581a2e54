package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.question.BisQuestion;

/** The older record review's answer grid: green right, red wrong, grey unanswered; a cell opens its question. */
class ExamDetailGridAdapter extends ArrayAdapter<BisQuestion> {
    private final ExamRecordDetailPageActivity activity;

    ExamDetailGridAdapter(ExamRecordDetailPageActivity activity, Context context, List<BisQuestion> questions) {
        super(context, R.layout.layout_sheet_grid_item, R.id.sheet_item, questions);
        this.activity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = super.getView(position, convertView, parent);
        TextView textView = itemView.findViewById(R.id.sheet_item);
        BisQuestion question = getItem(position);
        int color = R.color.font_gray_dark;
        int bg = R.drawable.selector_exam_answer_sheet_grid_item_normal_btn;
        if (question.getChooses() != null) {
            boolean right = ExamRecordDetailPageActivity.isAnswerCorrect(question);
            color = right ? R.color.font_green_lighter : R.color.font_red_light;
            bg = right ? R.drawable.selector_exam_answer_sheet_grid_item_green_btn
                    : R.drawable.selector_exam_answer_sheet_grid_item_red_btn;
        }
        textView.setTextColor(ContextCompat.getColor(getContext(), color));
        textView.setText(String.valueOf(position + 1));
        textView.setBackgroundResource(bg);
        textView.setOnClickListener(v -> {
            activity.viewPager.setCurrentItem(position);
            activity.popupWindow.dismiss();
        });
        return itemView;
    }
}
