package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.ExamFilterModel;
import cn.branonex.drivingtest.model.ExamNumDateModel;
import cn.branonex.drivingtest.model.ExamTimeModel;
import cn.branonex.drivingtest.model.ExamTypeModel;

/**
 * The panel that drops under the exam-site filter bar: the licence classes (status 1), the date
 * calendar (2), the districts (3) or the orders (4). A choice is handed to the listener and closes
 * the panel; a tap beside the panel closes it too.
 */
public class ExamAreaView extends FrameLayout {

    public interface OnItemClickListener {
        void confirmTimeFilter(String tv, String start, String end);

        void typeClick(ExamTypeModel examTypeModel);

        void areaClick(ExamNumDateModel examNumDateModel);

        void filterClick(ExamFilterModel examFilterModel);

        void clearTimeFilter();

        void emptyClick();
    }

    /** The licence class last chosen, kept while the screen reloads its choices. */
    public static String selectedCertType = "C1";
    /** Which list shows (1 to 4), 0 while the panel is closed. */
    public int currentStatus;

    private final LinearLayout panel;
    private OnItemClickListener listener;
    private List<ExamTypeModel> typeList = new ArrayList<>();
    private List<ExamFilterModel> filterList = new ArrayList<>();
    private List<ExamNumDateModel> areaList = new ArrayList<>();
    private List<ExamTimeModel> timeList = new ArrayList<>();
    private String selectedAreaId;
    private String selectedFilterId;

    public ExamAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x88000000);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            setVisibility(GONE);
            if (listener != null) {
                listener.emptyClick();
            }
        });
        setVisibility(GONE);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setExamTypeList(List<ExamTypeModel> list) {
        typeList = list == null ? new ArrayList<>() : list;
    }

    public void setExamFilterList(List<ExamFilterModel> list) {
        filterList = list == null ? new ArrayList<>() : list;
    }

    public void setExamNumList(List<ExamNumDateModel> list) {
        areaList = list == null ? new ArrayList<>() : list;
    }

    public void setExamTimeList(List<ExamTimeModel> list) {
        timeList = list == null ? new ArrayList<>() : list;
    }

    /** New district counts for the chosen dates; an open district list shows them at once. */
    public void updateAreaList(List<ExamNumDateModel> list) {
        setExamNumList(list);
        if (currentStatus == 3 && getVisibility() == VISIBLE) {
            showArea();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            currentStatus = 0;
        }
    }

    public void showType() {
        open(1);
        for (final ExamTypeModel type : typeList) {
            addRow(type.name, type.id != null && type.id.equals(selectedCertType), v -> {
                selectedCertType = type.id;
                setVisibility(GONE);
                listener.typeClick(type);
            });
        }
    }

    public void showArea() {
        open(3);
        for (final ExamNumDateModel area : areaList) {
            String text = area.num > 0 ? area.name + "（" + area.num + "）" : area.name;
            addRow(text, area.id != null && area.id.equals(selectedAreaId), v -> {
                selectedAreaId = area.id;
                setVisibility(GONE);
                listener.areaClick(area);
            });
        }
    }

    public void showFilter() {
        open(4);
        for (final ExamFilterModel filter : filterList) {
            addRow(filter.name, filter.id != null && filter.id.equals(selectedFilterId), v -> {
                selectedFilterId = filter.id;
                setVisibility(GONE);
                listener.filterClick(filter);
            });
        }
    }

    /** The calendar of the booking window, with 清空 (clear the range) and 确定 (use it). */
    public void showTime() {
        open(2);
        final LinearLayout months = new LinearLayout(getContext());
        months.setOrientation(LinearLayout.VERTICAL);
        Runnable redraw = () -> {
            for (int i = 0; i < months.getChildCount(); i++) {
                ((ExamCalendarChildView) months.getChildAt(i)).build();
            }
        };
        for (ExamTimeModel month : timeList) {
            months.addView(new ExamCalendarChildView(getContext(), month, redraw));
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(months);
        panel.addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (320 * getResources().getDisplayMetrics().density)));
        LinearLayout buttons = new LinearLayout(getContext());
        panel.addView(buttons);
        TextView clear = button(buttons, "清空");
        clear.setId(R.id.exam_area_time_clear);
        clear.setOnClickListener(v -> {
            ExamCalendarChildView.selectedStart = null;
            ExamCalendarChildView.selectedEnd = null;
            redraw.run();
            listener.clearTimeFilter();
        });
        TextView confirm = button(buttons, "确定");
        confirm.setId(R.id.exam_area_time_confirm);
        confirm.setOnClickListener(v -> {
            ExamCalendarChildView.confirmSelected();
            String start = ExamCalendarChildView.selectedStart;
            String end = ExamCalendarChildView.selectedEnd;
            String label = start == null ? "考试时间" : end == null ? start.substring(5) : start.substring(5) + "至" + end.substring(5);
            setVisibility(GONE);
            listener.confirmTimeFilter(label, start == null ? "" : start, end == null ? "" : end);
        });
    }

    /** Closes the panel and forgets the district and order chosen (a new subject or class). */
    public void reset() {
        selectedAreaId = null;
        selectedFilterId = null;
        setVisibility(GONE);
    }

    /** Back on the screen: the calendar shows the range last confirmed. */
    public void restore() {
        ExamCalendarChildView.restoreSelected();
    }

    private void open(int status) {
        panel.removeAllViews();
        setVisibility(VISIBLE);
        currentStatus = status;
    }

    private void addRow(String text, boolean selected, View.OnClickListener click) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setPadding(40, 28, 40, 28);
        row.setTextColor(getResources().getColor(selected ? R.color.app_blue : R.color.color_3f3f3f));
        row.setOnClickListener(click);
        panel.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView button(LinearLayout parent, String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(android.view.Gravity.CENTER);
        button.setPadding(0, 28, 0, 28);
        parent.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }
}
