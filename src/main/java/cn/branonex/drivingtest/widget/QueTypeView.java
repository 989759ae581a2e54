package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.QueTypeModel;

/** A group's row of the exam analysis: its name, the share right and the right, wrong and skipped counts. */
public class QueTypeView extends LinearLayout {

    private final TextView title;
    private final TextView rate;
    private final TextView counts;

    public QueTypeView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_que_type, this, true);
        title = findViewById(R.id.que_type_title);
        rate = findViewById(R.id.que_type_rate);
        counts = findViewById(R.id.que_type_counts);
    }

    /** Shows the group; after a practice the skipped questions are not counted. */
    public void bind(QueTypeModel model, boolean fromPractice) {
        title.setText(model.title);
        rate.setText("正确率" + model.rightRate + "%");
        String text = "共" + model.totalCount + "题 答对" + model.rightCount + " 答错" + model.wrongCount;
        counts.setText(fromPractice ? text : text + " 未做" + model.notDoCount);
    }
}
