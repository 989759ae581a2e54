package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.ExamTimeModel;

/**
 * One month of the exam-date calendar. The first day tapped starts the range and a later one ends
 * it; days outside the booking window cannot be picked. The range is shared by every month shown,
 * and the range last confirmed comes back when the calendar is opened again.
 */
public class ExamCalendarChildView extends LinearLayout {
    static String selectedStart;
    static String selectedEnd;
    private static String confirmedStart;
    private static String confirmedEnd;

    private final ExamTimeModel month;
    private final Runnable onChange;

    public ExamCalendarChildView(Context context, ExamTimeModel month, Runnable onChange) {
        super(context);
        this.month = month;
        this.onChange = onChange;
        setOrientation(VERTICAL);
        build();
    }

    public static void clearSelectedStart() {
        selectedStart = null;
        confirmedStart = null;
    }

    public static void clearSelectedEnd() {
        selectedEnd = null;
        confirmedEnd = null;
    }

    /** Back to the range last confirmed, dropping what was tapped since. */
    public static void restoreSelected() {
        selectedStart = confirmedStart;
        selectedEnd = confirmedEnd;
    }

    static void confirmSelected() {
        confirmedStart = selectedStart;
        confirmedEnd = selectedEnd;
    }

    /** A tap on a day of the window: a new range starts, or the started one ends there. */
    static void pick(String day) {
        if (selectedStart == null || selectedEnd != null || day.compareTo(selectedStart) < 0) {
            selectedStart = day;
            selectedEnd = null;
        } else if (!day.equals(selectedStart)) {
            selectedEnd = day;
        }
    }

    void build() {
        removeAllViews();
        TextView title = new TextView(getContext());
        title.setText(String.format(Locale.CHINA, "%d年%d月", month.year, month.month));
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 16, 0, 16);
        addView(title);
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(month.year, month.month - 1, 1);
        int lead = day.get(Calendar.DAY_OF_WEEK) - 1;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int cell = 0; cell < lead + days; cell++) {
            if (cell % 7 == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, 12, 0, 12);
            row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (cell < lead) {
                continue;
            }
            final String date = String.format(Locale.CHINA, "%04d-%02d-%02d", month.year, month.month, cell - lead + 1);
            text.setText(String.valueOf(cell - lead + 1));
            text.setTag(date);
            boolean open = month.startDate != null && month.endDate != null
                    && date.compareTo(month.startDate) >= 0 && date.compareTo(month.endDate) <= 0;
            if (!open) {
                text.setTextColor(Color.LTGRAY);
                continue;
            }
            boolean inRange = date.equals(selectedStart) || (selectedStart != null && selectedEnd != null
                    && date.compareTo(selectedStart) >= 0 && date.compareTo(selectedEnd) <= 0);
            text.setTextColor(inRange ? Color.WHITE : getResources().getColor(R.color.color_3f3f3f));
            text.setBackgroundColor(inRange ? getResources().getColor(R.color.app_blue) : Color.TRANSPARENT);
            text.setOnClickListener(v -> {
                pick(date);
                onChange.run();
            });
        }
        while (row != null && row.getChildCount() < 7) {
            row.addView(new TextView(getContext()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
