/*
 * Tip banner that shows a formatted message once setData gives it a FastEnterTipsModel. Type 1
 * means unfinished sequential practice, and any other type means a mock exam. It then pulses its
 * go button and hides itself after five seconds. Tapping the go button opens the matching practice
 * or exam-guide screen with the model's course and hides the banner. Both showing and tapping log
 * analytics events under one shared event id, each with its own label.
 */
package cn.branonex.drivingtest.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.FastEnterTipsModel;
import cn.branonex.drivingtest.ui.question.ExamGuideActivity;
import cn.branonex.drivingtest.ui.question.OrderPracticeActivity;
import cn.branonex.drivingtest.utils.NumberUtils;
import cn.branonex.drivingtest.utils.StatisticsUtils;

import java.text.DecimalFormat;

public class FastEnterView extends LinearLayout{

    private TextView tipsText;
    private FastEnterTipsModel tipsModel;
    private LinearLayout goLayout;
    /**
     * Pending auto-hide. Each setData replaces it, so only the latest timer can fire.
     */
    private Runnable hideTask;
    public FastEnterView(Context context) {
        super(context);
        initView(context);
    }

    public FastEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FastEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = 21)
    public FastEnterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflates the layout and wires the go button. It also builds the pulse, a scale from 90% to
     * 100% about the centre that runs for one second and repeats 100 times.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.dialog_fast_enter,this);
        tipsText = findViewById(R.id.tvTips1);
        goLayout = findViewById(R.id.goLayout);
        goLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tipsModel!=null &&getContext() != null) {
                    if(tipsModel.type == 1){
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "692_day_tip_clicks", "顺序练习点击");

                        // The hosting context must be an Activity for this cast to succeed.
                        Intent intent = new Intent((Activity) getContext(),
                                OrderPracticeActivity.class);
                        intent.putExtra("subject", tipsModel.course);
                        getContext().startActivity(intent);
                    } else {
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "692_day_tip_clicks", "模考点击");

                        Intent intent = new Intent((Activity) getContext(),
                                ExamGuideActivity.class);
                        intent.putExtra("subject", tipsModel.course);
                        intent.putExtra("isModelTest", true);
                        getContext().startActivity(intent);
                    }
                }
                // Runs on every tap, so the banner hides even when no model has been set.
                FastEnterView.this.setVisibility(GONE);
            }
        });

        scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatCount(100);
    }

    public void setData(final FastEnterTipsModel model){
        tipsModel = model;
        if(tipsModel != null){
            final float rate = model.rightRate;
            String percentText="";
            // Rates below 1 are formatted to one decimal and then passed through NumberUtils, e.g.
            // 0.56 becomes "0.6" first. Rates of 1 or more are truncated to an integer, e.g. 87.9
            // becomes "87".
            if(rate < 1){
                DecimalFormat df = new DecimalFormat("0.0");
                percentText = df.format(rate);
                percentText = NumberUtils.formatDecimal(percentText);
            } else {
                percentText = (int)rate+"";
            }

            if(model.type == 1){
                StatisticsUtils.onEvent(JKApplication.getInstance(), "692_day_tip_clicks", "顺序练习展示");
                tipsText.setText(Html.fromHtml("剩余未答<font color='#0094f1'>"+model.leftQueCount+"</font>题，答题正确率<font color='#0094f1'>"+percentText+"%</font>，速来消灭你的未答题~"));
            } else {
                StatisticsUtils.onEvent(JKApplication.getInstance(), "692_day_tip_clicks", "模考展示");

                // The two exam messages differ only in their closing words, chosen by whether the
                // predicted score reaches 90.
                if(model.score >= 90){
                    tipsText.setText(Html.fromHtml("你已模考<font color='#0094f1'>"+model.examCount+"</font>次，专家预测<font color='#0094f1'>"+model.score+"分</font>\n再来<font color='#0094f1'>"+model.examCountMore+"</font>次模考就能满分啦"));
                } else {
                    tipsText.setText(Html.fromHtml("你已模考<font color='#0094f1'>"+model.examCount+"</font>次，专家预测<font color='#0094f1'>"+model.score+"分</font>\n再来<font color='#0094f1'>"+model.examCountMore+"</font>次模考就能合格啦"));
                }
            }
            FastEnterView.this.setVisibility(VISIBLE);

            if(scaleAnimation != null && goLayout != null){
                goLayout.startAnimation(scaleAnimation);

                // Removes the previous auto-hide before posting a new one, so repeated setData
                // calls restart the five-second window.
                goLayout.removeCallbacks(hideTask);
                hideTask = new Runnable() {
                    @Override
                    public void run() {
                        // Stops the pulse before hiding, so no animation keeps running on a hidden
                        // button.
                        cancelAnimation();
                        if(FastEnterView.this != null) {
                            FastEnterView.this.setVisibility(GONE);
                        }
                    }
                };
                goLayout.postDelayed(hideTask, 5000);
            }
        }
    }

    private ScaleAnimation scaleAnimation;

    /**
     * Any exception from cancel is caught and printed, so callers such as onDetachedFromWindow
     * carry on.
     */
    private void cancelAnimation(){
        try {
            if(scaleAnimation != null) {
                scaleAnimation.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }
}
