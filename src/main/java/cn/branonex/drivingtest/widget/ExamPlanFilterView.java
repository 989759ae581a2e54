package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

/**
 * The exam-site screen's filter bar: licence class, exam dates, district and order. A tab that is
 * opened turns blue with its arrow up; the screen hears which one was opened.
 */
public class ExamPlanFilterView extends LinearLayout {

    public interface OnFilterClickListener {
        void onFilterClick();

        void onTypeClick();

        void onTimeClick();

        void onAreaClick();
    }

    public TextView typeText;
    public TextView timeText;
    public TextView areaText;
    public TextView filterText;
    public ImageView typeArrow;
    public ImageView timeArrow;
    public ImageView areaArrow;
    public ImageView filterArrow;
    private OnFilterClickListener listener;

    public ExamPlanFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_exam_plan_filter, this, true);
        typeText = findViewById(R.id.exam_filter_type_text);
        timeText = findViewById(R.id.exam_filter_time_text);
        areaText = findViewById(R.id.exam_filter_area_text);
        filterText = findViewById(R.id.exam_filter_sort_text);
        typeArrow = findViewById(R.id.exam_filter_type_arrow);
        timeArrow = findViewById(R.id.exam_filter_time_arrow);
        areaArrow = findViewById(R.id.exam_filter_area_arrow);
        filterArrow = findViewById(R.id.exam_filter_sort_arrow);
        resetTexts();
    }

    public void setListener(OnFilterClickListener listener) {
        this.listener = listener;
    }

    public void clickType() {
        open(typeText, typeArrow);
        if (listener != null) {
            listener.onTypeClick();
        }
    }

    public void clickTime() {
        open(timeText, timeArrow);
        if (listener != null) {
            listener.onTimeClick();
        }
    }

    public void clickArea() {
        open(areaText, areaArrow);
        if (listener != null) {
            listener.onAreaClick();
        }
    }

    public void clickFilter() {
        open(filterText, filterArrow);
        if (listener != null) {
            listener.onFilterClick();
        }
    }

    /** Every arrow down and every label back to its normal colour. */
    public void resetArrows() {
        for (ImageView arrow : new ImageView[]{typeArrow, timeArrow, areaArrow, filterArrow}) {
            arrow.setImageResource(R.drawable.arrow_gray_down);
        }
        for (TextView text : new TextView[]{typeText, timeText, areaText, filterText}) {
            text.setTextColor(getResources().getColor(R.color.color_3f3f3f));
        }
    }

    /** The labels the bar starts with, for a new subject or licence class. */
    public void resetTexts() {
        typeText.setText("驾照类型");
        timeText.setText("考试时间");
        areaText.setText("全部区域");
        filterText.setText("智能排序");
    }

    private void open(TextView text, ImageView arrow) {
        resetArrows();
        text.setTextColor(getResources().getColor(R.color.app_blue));
        arrow.setImageResource(R.drawable.arrow_blue_up);
    }
}
