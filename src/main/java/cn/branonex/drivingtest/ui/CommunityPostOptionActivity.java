/*
 * Shows an animated overlay offering two actions, posting a topic or asking a question, and closes
 * it with an exit animation. onResume slides the container in and fades both options in once the
 * view has been laid out. Tapping an option logs events, opens the send-topic screen and closes at
 * once. Tapping the container plays fade and slide-out animations and only then really finishes.
 * Because finish is overridden to animate, real finishing goes through closeActivity.
 */
package cn.branonex.drivingtest.ui;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.animation.FadeInAnimation;
import cn.branonex.drivingtest.animation.FadeOutAnimation;
import cn.branonex.drivingtest.animation.SlideInAnimation;
import cn.branonex.drivingtest.animation.SlideOutAnimation;
import cn.branonex.drivingtest.animation.ViewAnimator2;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.ui.bbs.forum.ForumSendTopicActivity;
import cn.branonex.drivingtest.utils.EventTracker;

public class CommunityPostOptionActivity extends Activity implements View.OnClickListener{
    
    View containerView;
    View postView;
    View askView;
    
    /**
     * Runs the real finish when the slide-out ends or is cancelled, so the activity still closes
     * if the animation is interrupted.
     */
    ViewAnimator2.AnimationEndListener animEndListener = new ViewAnimator2.AnimationEndListener() {
        @Override
        public void call(Animator animation) {
            closeActivity();
        }
    };

    /**
     * Closes straight away with no exit animation and no window transition; used right after
     * launching another screen.
     */
    void dismiss(){
        closeActivity();
        overridePendingTransition(0, 0);
    }

    void closeActivity(){
        // Calls super.finish to skip the animated override below; calling finish here would start
        // the exit animations again instead of closing.
        super.finish();
    }
    
    @Override
    public void finish() {
        // Post fades first and ask 100 ms later, and the container slide-out, also delayed 100 ms,
        // triggers the real finish at about 100 + 400 = 500 ms.
        ViewAnimator2.with(new FadeOutAnimation()).duration(400L).playOn(postView);
        ViewAnimator2.with(new FadeOutAnimation()).duration(400L).delay(100L).playOn(askView);
        ViewAnimator2.with(new SlideOutAnimation()).duration(400L).delay(100L).onEnd(animEndListener).onCancel(animEndListener).playOn(containerView);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.community_post_option_post:
                EventTracker.onEvent(JKApplication.instance(), "676_plate_home","\u53d1\u5e03\u5e16\u5b50");
                ForumSendTopicActivity.enterFromMain(this);
                dismiss();
                break;

            case R.id.community_post_option_ask:
                EventTracker.onEvent(JKApplication.instance(), "676_plate_home","\u53d1\u5e03\u95ee\u9898");
                // The ask action logs two events, whereas the post action logs one.
                EventTracker.onEvent(JKApplication.instance(), "724_entrance_to_question", "\u8003\u53cb\u5708\u60ac\u6d6e-\u63d0\u95ee");
                ForumSendTopicActivity.enterFromOperationToJiWen(this, null);
                dismiss();
                break;

            case R.id.community_post_option_container:
                // Tapping the backdrop closes through the animated finish, and back presses, which
                // call finish by default, take the same path.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_post_option);
        containerView = findViewById(R.id.community_post_option_container);
        postView = findViewById(R.id.community_post_option_post);
        askView = findViewById(R.id.community_post_option_ask);
        containerView.setOnClickListener(this);
        postView.setOnClickListener(this);
        askView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting to the container defers the animations until it is attached and laid out; they
        // replay on every resume.
        containerView.post(new Runnable() {
            @Override
            public void run() {
                ViewAnimator2.with(new SlideInAnimation()).duration(600L).playOn(containerView);
                ViewAnimator2.with(new FadeInAnimation()).duration(800L).playOn(askView);
                ViewAnimator2.with(new FadeInAnimation()).duration(800L).delay(100L).playOn(postView);
            }
        });
    }
}
