package cn.branonex.drivingtest.widget.subject;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.Information;
import cn.branonex.drivingtest.ui.TechSecretActivity;

/** The first tech secrets of a video, by title; "更多" opens all of them for the video. */
public class CLVideoDetailTechSecretView extends LinearLayout {

    private String vid;

    public CLVideoDetailTechSecretView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_tech_secret_head, this);
        findViewById(R.id.tech_secret_more).setOnClickListener(v -> TechSecretActivity.enter(getContext(), vid));
    }

    public void setVId(String vid) {
        this.vid = vid;
    }

    public void setdata(ArrayList<Information> data) {
        while (getChildCount() > 1) {
            removeViewAt(1);
        }
        for (Information information : data) {
            TextView row = new TextView(getContext());
            row.setText(information.getTitle());
            row.setTextSize(14);
            row.setPadding(0, 8, 0, 8);
            addView(row);
        }
    }
}
