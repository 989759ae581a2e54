package cn.branonex.drivingtest.widget.subject;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.SubjectType;

/**
 * Card announcing that exam places can be booked for a subject: the exam period and the number of
 * places left.
 */
public class CLOrderExamView extends LinearLayout {

    private final TextView titleView;
    private final TextView dateView;
    private final TextView placeView;

    public CLOrderExamView(Context context) {
        this(context, null);
    }

    public CLOrderExamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_order_exam_view, this, true);
        titleView = findViewById(R.id.order_exam_title);
        dateView = findViewById(R.id.order_exam_date);
        placeView = findViewById(R.id.order_exam_place);
    }

    public void setSubject(SubjectType subject) {
        titleView.setText(subject != null ? "科目" + subject.value() + "考试预约" : "考试预约");
    }

    public void setExamDate(String startDate, String endDate) {
        if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
            dateView.setText("");
            return;
        }
        dateView.setText("考试时间：" + (startDate == null ? "" : startDate) + " 至 " + (endDate == null ? "" : endDate));
    }

    public void setPlaceNum(String placeNum) {
        placeView.setText("剩余名额：" + (TextUtils.isEmpty(placeNum) ? "0" : placeNum));
    }
}
