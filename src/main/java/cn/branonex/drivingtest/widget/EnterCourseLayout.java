/*
 * A clickable row with a title and a button label. setContent fills both texts and installs the
 * listener, which the container's click handler invokes if one is set.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.branonex.drivingtest.R;

public class EnterCourseLayout extends LinearLayout {
    private TextView titleView;
    private TextView buttonView;
    private LinearLayout enterCourseContainer;

    public interface OnEnterCourseListener {
        void onEnterClick();
    }

    public EnterCourseLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Every constructor calls this, so the views are inflated and found before setContent can be
     * used.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_entercourse, this);

        titleView = findViewById(R.id.tvTitle);
        buttonView = findViewById(R.id.tvEnterCourse);
        enterCourseContainer = findViewById(R.id.enterCourseLayout);
        enterCourseContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before setContent, or after it was given a null listener, is ignored.
                if (EnterCourseLayout.this.listener != null) {
                    EnterCourseLayout.this.listener.onEnterClick();
                }
            }
        });
    }

    private OnEnterCourseListener listener;
    /**
     * Each call replaces the previous listener and both texts.
     */
    public void setContent(String title, String buttonText, OnEnterCourseListener listener) {
        this.listener = listener;
        titleView.setText(title);
        buttonView.setText(buttonText);
    }

    public EnterCourseLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EnterCourseLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * The four-argument super constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EnterCourseLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
}
