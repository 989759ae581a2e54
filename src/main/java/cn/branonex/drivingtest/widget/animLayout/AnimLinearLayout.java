/*
 * Slides a one-line prompt bar down into view and back up by animating its top padding. init
 * inflates the prompt layout and measures it off-screen to learn its natural height. It then sets
 * a negative top padding of that height, so the bar starts hidden. animShow queues two delayed
 * handler messages: message 1 slides the bar in and message 2 slides it out. Each message builds a
 * fresh AnimObject. The optional listeners from setAnimationListener are attached before the
 * animation starts, and destroy drops whatever is still queued.
 */
package cn.branonex.drivingtest.widget.animLayout;

import android.annotation.SuppressLint;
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

import com.nineoldandroids.animation.ValueAnimator;

public class AnimLinearLayout extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Natural height of the prompt, measured once in init. It is the distance of both slides.
     */
    private int mHeight;
    private TextView questionPrompt;
    private View view;

    private ValueAnimator.AnimatorUpdateListener slideInListener;
    private ValueAnimator.AnimatorUpdateListener slideOutListener;

    public AnimLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        init();


    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if(msg.what==1){
                // mHeight and view are set in init, so they are ready before any message can
                // arrive. The slide-in path runs the top padding from -mHeight to 0 over 400 ms.
                AnimObject addObject= new AnimObject(true,mHeight,view);
                // Listeners are read when the message fires, so a listener set after animShow but
                // before the delay ends still applies. A null listener is simply not attached.
                if(slideInListener!=null)
                    addObject.getAnim().addUpdateListener(slideInListener);

                addObject.start();
            }else if(msg.what==2){
                // The reverse path runs the padding from 0 back to -mHeight, which hides the bar
                // again.
                AnimObject outObject= new AnimObject(false,mHeight,view);
                if(slideOutListener!=null)
                    outObject.getAnim().addUpdateListener(slideOutListener);
                outObject.start();

            }
        }
    };

    private void init(){
        view=inflater.inflate(R.layout.include_question_location_prompt_view, null);
        questionPrompt= view.findViewById(R.id.question_prompt);
        addView(view);
        // The view has not been laid out yet, so it is measured by hand to get its height now.
        measureView(view);
        mHeight=view.getMeasuredHeight();
        // Shifts the content up by its full height so it starts out of sight. This matches the
        // -mHeight starting point of the slide-in path.
        view.setPadding(0,-mHeight,0,0);
        invalidate();
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        // The fallback covers a child without params. Here addView has already run, so the child
        // normally has params.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 is UNSPECIFIED with size 0, so the width is exact only when
        // layoutParams.width is a fixed size.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,0 + 0, layoutParams.width);
        int lpHeight = layoutParams.height;
        int childHeightSpec;
        // A fixed positive height is used exactly. MATCH_PARENT or WRAP_CONTENT instead lets the
        // content choose its height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public void animShow(){
        // Clearing first makes repeated calls restart the timing instead of stacking. For example,
        // calls at 0 s and 2 s give one slide-in at 3 s and one slide-out at 6 s.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(1, 1000);
        mHandler.sendEmptyMessageDelayed(2, 4000);
    }

    /**
     * This only removes queued messages. An animator that has already started runs to its end.
     */
    public void destroy(){
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setAnimationListener(ValueAnimator.AnimatorUpdateListener slideInListener,ValueAnimator.AnimatorUpdateListener slideOutListener ){
        this.slideInListener=slideInListener;
        this.slideOutListener=slideOutListener;
    }

    public void setQuestionPromptBackGround(int color) {
        if (questionPrompt != null) {
            questionPrompt.setBackgroundColor(color);
        }
    }

    public void setText(String text){
        if (questionPrompt != null) {
            questionPrompt.setText(text);
        }
    }
    public void setTextColor(int color){
        if (questionPrompt != null) {
            questionPrompt.setTextColor(color);
        }
    }

}
