/*
 * Shows a hint bar that slides down into view and back up by animating its top padding. init
 * inflates the hint layout, measures it off-screen to learn its natural height, and sets a
 * negative top padding of that height so the bar starts hidden. animShow queues message 1, which
 * slides the bar in after 1 s, and message 2, which slides it out after 3 s. Each message starts a
 * fresh AnimObject.
 */
package cn.branonex.drivingtest.widget.animLayout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

public class AnimNoGgLayout extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;
    private int mHeight;
    private TextView questionPrompt;
    private View view;


    public AnimNoGgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        init();


    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if(msg.what==1){

                // The padding runs from -mHeight to 0 over 400 ms, revealing the bar. Message 2
                // runs the padding in the reverse direction.
                new AnimObject(true,mHeight,view).start();
            }else if(msg.what==2){
                new AnimObject(false,mHeight,view).start();
            }
        }
    };

    private void init(){
        view=inflater.inflate(R.layout.include_nogg_view, null);
        questionPrompt= view.findViewById(R.id.tv_hint);
        addView(view);
        // The view is measured by hand because it has not been laid out yet.
        measureView(view);
        mHeight=view.getMeasuredHeight();
        // The content starts shifted up by its own height, which matches the start of the slide-in
        // path.
        view.setPadding(0,-mHeight,0,0);
        invalidate();
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 is UNSPECIFIED, so the width is exact only for a fixed layout width.
        // The height is exact only when it is positive and otherwise takes the content height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,0 + 0, params.width);
        int lpHeight = params.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public void animShow(){
        // Pending slides are dropped first, so a second call restarts the 1 s and 3 s timers
        // instead of adding another pair.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(1, 1000);
        mHandler.sendEmptyMessageDelayed(2, 3000);
    }

    public void setText(String text){
        if (questionPrompt != null) {
            questionPrompt.setText(text);
        }
    }

}
