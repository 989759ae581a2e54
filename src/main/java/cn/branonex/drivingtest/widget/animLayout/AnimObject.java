package cn.branonex.drivingtest.widget.animLayout;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class AnimObject {
    private AnimatorPath mPath;
    private ObjectAnimator anim;
    private View view;
    /**
     * When isAdd is true, the top padding goes from -height to 0, revealing the view. Otherwise it
     * goes from 0 to -height, hiding it.
     */
    public AnimObject(boolean isAdd,int height,View target){
        view=target;
        mPath = new AnimatorPath();
        if(isAdd){
            mPath.lineTo(0, -height);
            mPath.lineTo(0, 0);
        }else{
            mPath.lineTo(0, 0);
            mPath.lineTo(0, -height);
        }


        // The animator calls setButtonLoc() by the property name "buttonLoc", so renaming that
        // setter breaks the animation.
        anim=ObjectAnimator.ofObject(this, "buttonLoc",
                new PathEvaluator(), mPath.getPoints().toArray());
        anim.setDuration(400);
    }
    public ObjectAnimator getAnim() {
        return anim;
    }

    public void setButtonLoc(PathPoint newLoc){
        // Only the y value is used, and it becomes the view's top padding.
        view.setPadding(0, (int)newLoc.mY, 0, 0);
        view.invalidate();
    }
    public void start(){
        anim.start();
    }

}
