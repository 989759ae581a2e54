package cn.branonex.drivingtest.ui.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.question.BisQuestion;

import java.util.List;

/**
 * Answer sheet of a practice screen: one numbered cell per question, green when answered right,
 * red when answered wrong, gray while unanswered. The cell of the current page is selected.
 */
public class AnswerSheetAdapter extends ArrayAdapter<BisQuestion> {

    protected final ViewPager viewPager;

    public AnswerSheetAdapter(Context context, List<BisQuestion> questions, ViewPager viewPager) {
        super(context, R.layout.layout_sheet_grid_item, R.id.sheet_item, questions);
        this.viewPager = viewPager;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = super.getView(position, convertView, parent);
        TextView textView = itemView.findViewById(R.id.sheet_item);
        BisQuestion model = getItem(position);
        int bg;
        int color;
        if (model != null && model.isAnswered()) {
            if (model.isRight()) {
                color = R.color.font_green_lighter;
                bg = R.drawable.selector_exam_answer_sheet_grid_item_green_btn;
            } else {
                color = R.color.font_red_light;
                bg = R.drawable.selector_exam_answer_sheet_grid_item_red_btn;
            }
        } else {
            color = R.color.font_gray_dark;
            bg = R.drawable.selector_exam_answer_sheet_grid_item_normal_btn;
        }
        textView.setTextColor(ContextCompat.getColor(getContext(), color));
        textView.setText(String.valueOf(position + 1));
        textView.setBackgroundResource(bg);
        textView.setSelected(viewPager != null && position == viewPager.getCurrentItem());
        return itemView;
    }
}
