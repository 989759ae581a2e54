/*
 * Rotates a list of tip texts inside a TextSwitcher, sliding each new text up from below while the
 * old one leaves upward. setTips copies the list and starts a background thread. The thread's run
 * loop posts an index step to the UI thread through handler, then sleeps 6000 ms. Each posted step
 * wraps currentIndex back to 0 past the end of the list and shows that tip's content. Attaching to
 * a window restarts the thread if tips exist and none is running; detaching interrupts it and
 * drops pending posts, and makeView supplies each child as a single-line marquee text view.
 */
package cn.branonex.drivingtest.ui.question.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.question.QuestionTipsModel;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.widget.text.AutofitTextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class QuestionSwitcherView extends TextSwitcher implements ViewSwitcher.ViewFactory, Runnable {

    DisplayImageOptions displayOptions;

    /**
     * Starts at -1 so the first posted step lands on index 0; it keeps its value across setTips
     * calls, and the wrap check returns it to 0 when a new list is shorter, e.g. index 5 with 3
     * new tips steps to 6 and wraps to 0.
     */
    int currentIndex = -1;

    /**
     * 轮播的提示数据
     */
    List<QuestionTipsModel> tips = new ArrayList<QuestionTipsModel>();

    private LayoutInflater inflater;
    private View view;

    /**
     * 设置提示数据并开始轮播
     *
     * @param models
     */
    public void setTips(List<QuestionTipsModel> models) {
        // A null or empty list leaves the current tips and any running rotation unchanged.
        if (models == null || models.size() == 0) {
            return;
        }
        // The entries are copied into this view's own list, so later adds or removes on the
        // caller's list do not change the rotation.
        tips.clear();
        tips.addAll(models);
        startWorker();
    }

    private Handler handler;

    private Thread worker;

    /**
     * Any earlier thread is interrupted before a new one starts, so the old loop ends at its next
     * sleep or loop check instead of running alongside the new one.
     */
    private void startWorker() {
        if (worker != null) {
            worker.interrupt();
        }
        worker = new Thread(this);
        worker.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes rotation after a detach, which cleared worker; with no tips nothing starts.
        if (worker == null && tips.size() > 0) {
            startWorker();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        // Removes posted steps that have not run yet, so none changes the text after the view is
        // detached.
        handler.removeCallbacksAndMessages(null);
    }

    public QuestionSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .build();
        // Incoming text moves from one own height below to its resting place and outgoing text
        // from rest to one height above, both over 300 ms, which gives an upward scroll.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        in.setDuration(300);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        out.setDuration(300);

        setInAnimation(in);
        setOutAnimation(out);

        setFactory(this);
        // Setting a listener, even an empty one, makes the view clickable, so taps on it are
        // handled here and do nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Created on the constructing thread, normally the UI thread, so steps posted from the
        // worker run there and may touch the view.
        handler = new Handler();
    }


    @Override
    public void run() {
        // With no tips the thread ends at once without posting anything.
        if (tips != null && tips.size() > 0) {
            // 每6秒切换到下一条提示
            while (!Thread.currentThread().isInterrupted()) {
                // The first post comes before the first sleep, so a tip appears as soon as the
                // thread starts.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the handler's thread; with 3 tips the index goes -1, 0, 1, 2, 0
                        // and so on.
                        currentIndex++;
                        if (currentIndex >= tips.size()) {
                            currentIndex = 0;
                        }
                        QuestionTipsModel model = tips.get(currentIndex);
                        setText(model.content);
                    }
                });
                // An interrupt during sleep lands here and ends the thread; one that arrives
                // between sleeps is caught by the loop condition.
                try {
                    Thread.sleep(6000);
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    @Override
    public View makeView() {
        // The switcher calls this for each of its children; setSelected(true) is what lets the
        // marquee ellipsize scroll on a single-line text.
        AutofitTextView t = new AutofitTextView(getContext());
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params1.gravity = Gravity.CENTER_VERTICAL;
        t.setLayoutParams(params1);
        t.setPadding(DensityUtils.dp2px(getContext(), 20), DensityUtils.dp2px(getContext(), 12), DensityUtils.dp2px(getContext(), 20), DensityUtils.dp2px(getContext(), 12));
        t.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 10));
        t.setGravity(Gravity.CENTER_VERTICAL);
        // The dimension resource is read already in pixels, so the size is applied with
        // COMPLEX_UNIT_PX to avoid scaling it a second time.
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.g_text_size_large));
        t.setTextColor(0xFF666666);
        t.setSingleLine();
        t.setSelected(true);
        t.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        return t;
    }
}
