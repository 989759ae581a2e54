package cn.branonex.drivingtest.widget.subject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.VideoStepItem;

/** The steps of a lesson video; a tap hands the step's start (ms), the playing one is marked. */
public class CLVideoDetailStepListView extends LinearLayout {

    public interface OnVideoItemClickListener {
        void onVideoItemClick(int position);
    }

    private OnVideoItemClickListener listener;
    private ArrayList<VideoStepItem> steps = new ArrayList<>();

    public CLVideoDetailStepListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnVideoItemClickListener(OnVideoItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<VideoStepItem> data) {
        steps = data;
        removeAllViews();
        for (final VideoStepItem step : data) {
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_video_step, this, false);
            view.setText(step.getTitle());
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onVideoItemClick(step.getTime());
                }
            });
            addView(view);
        }
    }

    /** Marks the last step that starts at or before the play position. */
    public void setLivingPosition(int position) {
        int living = -1;
        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(i).getTime() <= position) {
                living = i;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == living);
        }
    }
}
