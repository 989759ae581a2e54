package cn.branonex.baojia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** A corner label (e.g. "推荐") on a row. */
public class TriangleLabelView extends AppCompatTextView {
    public TriangleLabelView(Context context) {
        this(context, null);
    }

    public TriangleLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(10);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFFF5A623);
    }

    public void setPrimaryText(String text) {
        setText(text);
    }
}
