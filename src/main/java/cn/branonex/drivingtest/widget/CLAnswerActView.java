/*
 * Shows a card for a timed quiz event, with the prize amount, a countdown or status line and a
 * join button over a background image fitted to the screen width. bind picks one of two modes. If
 * noOpenInfo has a background URL, only that image is shown and a click opens its schema.
 * Otherwise it styles the views from exam_style and starts countdownTask. countdownTask keeps
 * reposting itself on handler and moves the stored model's ts forward itself rather than reading a
 * clock; onDetachedFromWindow stops it. initViews must run before bind, and only the two-argument
 * constructor calls it.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.AnswerActivityModel;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.utils.BitmapUtil;
import cn.branonex.drivingtest.utils.DateUtils3;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.DrawableUtils;
import cn.branonex.drivingtest.utils.EventTracker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class CLAnswerActView extends RelativeLayout {
    public CLAnswerActView(Context context) {
        super(context);
    }

    public CLAnswerActView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    ConstraintLayout constraintLayout;
    TextView bonusText;
    TextView timeText;
    TextView joinButton;
    ImageView bgImage;
    ImageView iconImage;
    /**
     * When this is null, a click logs only the first event and opens no page; any value sends the
     * click into the switch and then to exam_style.url.
     */
    public SubjectType subject;

    /**
     * Holds the instance taken from model.clone() in bind; countdownTask reads it and advances its
     * ts field.
     */
    private AnswerActivityModel model;
    private Handler handler = new Handler();
    /**
     * Inflates the item layout into this view and caches the child views; bind assumes these
     * lookups have already run.
     */
    private void initViews(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_item_answer_activity,this);
        constraintLayout = findViewById(R.id.constraint_activity_info);
        bonusText = findViewById(R.id.tv_activity_answer_bounds);
        timeText = findViewById(R.id.tv_activity_answer_time);
        joinButton = findViewById(R.id.tv_join);
        bgImage = findViewById(R.id.img_activity_bg);
        iconImage = findViewById(R.id.img_activity_icon);
    }

    /**
     * Each run sets the texts for the current phase of the event and schedules the next run.
     * Inside the last two minutes before start it ticks every second (ts +1); at all other times
     * it ticks every minute (ts +60).
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Drops any pending copy of this task, so a repeated bind or handler.post still leaves
            // a single running chain.
            handler.removeCallbacks(this);
            if (model != null && model.activity_info != null) {
                long ts = model.activity_info.ts;
                if (ts < model.activity_info.start_time) {
                    long time = model.activity_info.start_time - ts;
                    // 1860 seconds is 31 minutes; at that distance or more the else branch shows a
                    // formatted remaining time instead of a minute count.
                    if (time < 1860) {
                        // Example: time 90 shows a one-minute message; time 45 shows "45" with the
                        // seconds text. The early return skips the 60-second reschedule at the
                        // bottom.
                        if (time < 120) {
                            handler.postDelayed(this, 1000);
                            model.activity_info.ts = model.activity_info.ts + 1;
                            if(timeText != null) {
                                if (time > 60) {
                                    timeText.setText(Html.fromHtml("<big>" + 1 + "</big>" + "分钟后即将开始"));
                                }
                                else {
                                    timeText.setText(Html.fromHtml("<big>" + time + "</big>" + "秒后开始"));
                                }

                                if(joinButton != null) {
                                    joinButton.setText("立即参与");
                                }
                            }
                            return;
                        }
                        // Whole minutes left, rounded down; time 600 gives 10 and time 1859 gives
                        // 30. Because time is already at least 120 here, the startTime < 1 branch
                        // cannot be reached.
                        int startTime = (int)((time * 1.0f) / 60);
                        if (startTime < 1){
                            if (timeText != null) {
                                timeText.setText(Html.fromHtml("<big>" + 1 + "</big>" + "分钟内即将开始"));
                            }
                            if(joinButton != null) {
                                joinButton.setText("立即参与");
                            }
                        } else {
                            if (timeText != null) {
                                timeText.setText(Html.fromHtml("<big>" + startTime + "</big>"
                                        + "分钟后即将开始"));
                            }
                            if(joinButton != null) {
                                joinButton.setText("立即参与");
                            }
                        }

                    } else {
                        if (timeText != null) {
                            // The formatter gets both timestamps in milliseconds, since ts and
                            // start_time are multiplied by 1000.
                            timeText.setText(Html.fromHtml(
                                    DateUtils3.formatRemainingTime(ts * 1000, model.activity_info.start_time * 1000)
                                            + "等你来瓜分"));
                        }
                        if(joinButton != null) {
                            joinButton.setText("立即参与");
                        }
                    }
                } else if (ts < model.activity_info.start_time + model.activity_info.total_question * (model.activity_info.answer_duration + model.activity_info.pub_duration + model.activity_info.comment_duration)) {
                    if(timeText != null) {
                        timeText.setText("答题比赛进行中...");
                    }
                    if(joinButton != null){
                        joinButton.setText("立即围观");
                    }
                } else {
                    if(timeText != null) {
                        timeText.setText("答题比赛已结束");
                    }
                    if(joinButton != null) {
                        joinButton.setText("立即围观");
                    }
                }

                // Moves local time forward to match the 60-second delay, so the display keeps
                // progressing without a fresh server timestamp.
                model.activity_info.ts = model.activity_info.ts + 60;
                handler.postDelayed(this,60000);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Clears every pending callback on this handler, which ends the countdown chain after the
        // view leaves the window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * Configures the card from the model. Call it after initViews; each call adds a new click
     * listener and a new image load.
     */
    public void bind(final AnswerActivityModel model) {
        AnswerActivityModel.NoOpenInfo noOpenInfo = model.noOpenInfo;
        // Placeholder mode hides the button, icon and info block and returns early, so
        // countdownTask is not posted for this model.
        if(noOpenInfo != null && !TextUtils.isEmpty(noOpenInfo.backgroundUrl)){
            joinButton.setVisibility(GONE);
            iconImage.setVisibility(GONE);
            constraintLayout.setVisibility(GONE);
                try {
                    Glide.with(getContext())
                            .load(noOpenInfo.backgroundUrl)
                            .asBitmap()
                            .skipMemoryCache(true)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    int imageWidth = resource.getWidth();
                                    int imageHeight = resource.getHeight();
                                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                                    int windowWidth = getResources().getDisplayMetrics().widthPixels;
                                    int fitHeight  = 0;
                                    if(layoutParams != null){
                                        layoutParams.width = windowWidth;
                                        // Keeps the image aspect ratio at full screen width.
                                        // Example: 1080 px wide and a 750×200 image gives
                                        // (int)(1080 × 0.2667) = 288 px. fitHeight stays 0 when
                                        // layoutParams is null.
                                        fitHeight = (int) (windowWidth * (imageHeight * 1.0f / imageWidth));
                                        layoutParams.height = fitHeight;
                                        setLayoutParams(layoutParams);
                                    }
                                    Bitmap source = BitmapUtil.scaleBitmap(resource,getResources().getDisplayMetrics().widthPixels,fitHeight);
                                    bgImage.setImageBitmap(source);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.enter(getContext(),noOpenInfo.schema);
                }
            });
            setVisibility(VISIBLE);
            return;
        }

        joinButton.setVisibility(VISIBLE);
        // Stores the clone for countdownTask; the parameter itself is still used below for styling
        // and by the click listener.
        this.model = model.clone();
        // Drops a literal ".00" from the amount's text form; for example "100.00" shows as "¥100".
        // Other amounts keep their text as is.
        if (model.activity_info != null && (model.activity_info.total_bonus + "").contains(".00")){
            bonusText.setText("¥" + (model.activity_info.total_bonus + "").replace(".00", ""));
        } else if (model.activity_info != null){
            bonusText.setText("¥" + model.activity_info.total_bonus);
        }
        // An empty bonus_color falls back to white. The other colour fields go straight into
        // Color.parseColor, which throws on text it cannot parse.
        bonusText.setTextColor(TextUtils.isEmpty(model.exam_style.bonus_color) ? Color.WHITE : Color.parseColor(model.exam_style.bonus_color));

        // Rounded background with a 15 dp corner radius, converted to pixels for this screen.
        joinButton.setBackground(DrawableUtils.createRoundedDrawable(Color.parseColor(model.exam_style.button_background_color),DensityUtils.dip2px(getContext(),15.0)));
        joinButton.setTextColor(Color.parseColor(model.exam_style.button_text_color));

        // The first tick runs on the next handler turn; later ticks reschedule themselves.
        handler.post(countdownTask);

        timeText.setTextColor(Color.parseColor(model.exam_style.status_color));
        constraintLayout.setVisibility(VISIBLE);

        if (getContext() != null) {
            try {
                Glide.with(getContext())
                        .load(model.exam_style.background_image)
                        .asBitmap()
                        .skipMemoryCache(true)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                int imageWidth = resource.getWidth();
                                int imageHeight = resource.getHeight();
                                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                                int windowWidth = getResources().getDisplayMetrics().widthPixels;
                                int fitHeight  = 0;
                                if(layoutParams != null){
                                    layoutParams.width = windowWidth;
                                    fitHeight = (int) (windowWidth * (imageHeight * 1.0f / imageWidth));
                                    layoutParams.height = fitHeight;
                                    setLayoutParams(layoutParams);

                                    // The icon is made a square as tall as the card, so it matches
                                    // the fitted background height.
                                    ViewGroup.LayoutParams param = iconImage.getLayoutParams();
                                    param.width = fitHeight;
                                    param.height = fitHeight;
                                    iconImage.setLayoutParams(param);
                                }
                                Bitmap source = BitmapUtil.scaleBitmap(resource,getResources().getDisplayMetrics().widthPixels,fitHeight);
                                // Loads the icon at the fitted square size, so its size follows
                                // the background load that finishes first.
                                Glide.with(getContext()).load(model.exam_style.icon).override(fitHeight,fitHeight).skipMemoryCache(true).into(iconImage);
                                iconImage.setVisibility(VISIBLE);

                                bgImage.setImageBitmap(source);
                            }
                        });
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the subject-specific entry event, then a shared event, and opens
                // exam_style.url unless it is empty.
                if (subject == null){
                    EventTracker.onEvent(getContext(), "660_course1_theory", "进入答题");
                } else {
                    switch (subject) {
                        case Subject_1:
                            EventTracker.onEvent(getContext(), "660_course1_theory", "进入答题");
                            break;
                        case Subject_2:
                            EventTracker.onEvent(getContext(), "660_course2_theory", "进入答题");
                            break;
                        case Subject_3:
                            EventTracker.onEvent(getContext(), "660_course3_theory", "进入答题");
                            break;
                        case Subject_4:
                            EventTracker.onEvent(getContext(), "660_course4_theory", "进入答题");
                            break;
                        default:
                            EventTracker.onEvent(getContext(), "660_course1_theory", "进入答题");
                            break;
                    }
                    EventTracker.onEvent(getContext(), "706_main_icon", "星途驾考");
                    if(TextUtils.isEmpty(model.exam_style.url)){
                        return;
                    }
                    WebActivity.enter(getContext(), model.exam_style.url);
                }
            }
        });
        setVisibility(VISIBLE);

    }
}
