package cn.branonex.wzsearch.ui.tab_forum.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.branonex.drivingtest.R;

/**
 * Panel of the post editor shown while a video is being added: "完成" ends it (end), "取消"
 * drops it (cancel); both close the panel.
 */
public class RecordVideoView extends LinearLayout {

    public interface RecordCompleteListener {
        void end();

        void cancel();
    }

    private RecordCompleteListener recordCompleteListener;

    public RecordVideoView(Context context) {
        this(context, null);
    }

    public RecordVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        addView(newButton(context, "取消", v -> finish(false)), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(newButton(context, "完成", v -> finish(true)), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setRecordCompleteListener(RecordCompleteListener listener) {
        this.recordCompleteListener = listener;
    }

    private void finish(boolean done) {
        setVisibility(GONE);
        if (recordCompleteListener != null) {
            if (done) {
                recordCompleteListener.end();
            } else {
                recordCompleteListener.cancel();
            }
        }
    }

    private static TextView newButton(Context context, String text, OnClickListener listener) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
        button.setOnClickListener(listener);
        return button;
    }
}
