/*
 * Draws an animated enrolment banner: a bobbing car, a bobbing find button, a traffic light that
 * cycles red, yellow and green, a scrolling road and a row of digit tickers that show an enrolment
 * count. bindCity is the entry point: it passes the city's count to showEnrollCount, starts the
 * animations once and sets the tap handler that opens the school or coach consultation screen. The
 * animating flag is shared by startAnimations and the attach and detach callbacks. It decides
 * whether the looping parts are restarted when the view returns to a window. The three light
 * runnables post one another in turn on this view's message queue.
 */
package cn.branonex.drivingtest.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.ui.OneShortConsultationCoachActivity;
import cn.branonex.drivingtest.ui.OneShortConsultationSchoolActivity;
import cn.branonex.drivingtest.utils.StatisticsUtils;

import com.dratetia.support.clanswer.utils.animation.ViewAnimator;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;

import java.util.ArrayList;
import java.util.List;

public class CLCustomView extends RelativeLayout {


    View carView;
    ImageView trafficLightView;
    CLRoadView roadView;
    ImageView findTypeView;
    /**
     * Filled in the constructor from the first digitCount children of the ticker row, left to
     * right, so the layout must have at least that many TickerView children.
     */
    List<TickerView> tickerViews;
    private int digitCount = 9;

    public CLCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.clcustom_view_layout, this);

        carView = view.findViewById(R.id.fl_car);
        trafficLightView = view.findViewById(R.id.img_traffic_light);
        roadView = view.findViewById(R.id.cl_road_view);

        findTypeView = view.findViewById(R.id.img_find_type);

        tickerViews = new ArrayList<>();
        LinearLayout linearLayout = view.findViewById(R.id.tvs_ll);

        for (int i = 0; i < digitCount; i++) {
            // Each child is cast straight to TickerView, so any other view in the first nine slots
            // throws ClassCastException.
            TickerView ticker = (TickerView) linearLayout.getChildAt(i);
            ticker.setAnimationInterpolator(new DecelerateInterpolator());
            ticker.setCharacterList(TickerUtils.getDefaultNumberList());
            ticker.setTypeface(Typeface.DEFAULT_BOLD);
            tickerViews.add(ticker);
        }
    }

    /**
     * The light cycle runs red for 3 s, yellow for 3 s and green for 5 s, then returns to red, 11
     * s per round. Each step posts the next one only while trafficLightView is non-null.
     */
    private Runnable redLightRunnable = new Runnable() {
        @Override
        public void run() {
            if (trafficLightView != null) {
                trafficLightView.setImageResource(R.drawable.light_red);
                postDelayed(yellowLightRunnable, 3000);
            }
        }
    };

    private Runnable yellowLightRunnable = new Runnable() {
        @Override
        public void run() {
            if (trafficLightView != null) {
                trafficLightView.setImageResource(R.drawable.light_yellow);
                postDelayed(greenLightRunnable, 3000);
            }
        }
    };

    private Runnable greenLightRunnable = new Runnable() {
        @Override
        public void run() {
            if (trafficLightView != null) {
                trafficLightView.setImageResource(R.drawable.light_green);
                postDelayed(redLightRunnable, 5000);
            }
        }
    };

    private boolean animating = false;
    private ViewAnimator carAnimator;
    private ViewAnimator findTypeAnimator;

    /**
     * The flag stops a repeat call, such as from a second bindCity, from stacking another set of
     * animations. The car moves between -3 and 3 and the button through -3, 5 and -3, each taking
     * 300 ms and repeating without end. Nothing in this class sets animating back to false, so
     * later restarts go through onAttachedToWindow.
     */
    public void startAnimations() {

        if (!animating) {
            carAnimator = ViewAnimator.animate(carView)
                    .translationY(-3, 3)
                    .duration(300).repeatCount(-1).start();

            findTypeAnimator = ViewAnimator.animate(findTypeView)
                    .translationY(-3, 5, -3).duration(300).repeatCount(-1).start();

            animating = true;
            post(redLightRunnable);
            roadView.startRoadAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restart the car, the button, the light cycle and the road that were stopped on detach,
        // keeping a single run of each.
        if (animating) {
            removeCallbacks(redLightRunnable);
            removeCallbacks(yellowLightRunnable);
            removeCallbacks(greenLightRunnable);
            post(redLightRunnable);
            roadView.startRoadAnimation();
            carAnimator.cancel();
            findTypeAnimator.cancel();
            carAnimator.start();
            findTypeAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Any one of the three may be pending, so all are removed. The car and button repeat
        // without end, so they are cancelled too (the road stops itself).
        removeCallbacks(redLightRunnable);
        removeCallbacks(yellowLightRunnable);
        removeCallbacks(greenLightRunnable);
        if (animating) {
            carAnimator.cancel();
            findTypeAnimator.cancel();
        }
    }

    /**
     * Each ticker first jumps without animation to a digit five away from its target and then
     * animates to the target: 7 starts from 2, 3 starts from 8. Ticker i animates for 100 + 100·i
     * ms, so the rightmost of nine finishes last, at 900 ms. A character that is not a digit makes
     * Integer.parseInt throw NumberFormatException.
     */
    public void showEnrollCount(String number) {

        int tickerCount = tickerViews.size();

        number = fitToDigits(number);

        int sub = tickerCount - number.length();

        for (int i = 0; i < tickerViews.size(); i++) {
            TickerView ticker = tickerViews.get(i);
            ticker.setAnimationDuration(100 + i * 100);
            String to = "0";
            // If the lengths match, each ticker takes the character at its own index. If there are
            // more tickers than characters, the leftmost shows 1, the next sub − 1 show 0 and the
            // rest are right-aligned: with 10 tickers and 9 characters, sub is 1, ticker 0 shows 1
            // and tickers 1 to 9 show characters 0 to 8.
            if (sub == 0) {
                to = String.valueOf(number.charAt(i));
            } else if (sub > 0) {
                if (i == 0) {
                    to = "1";
                } else if (i >= sub) {
                    to = String.valueOf(number.charAt(i - sub));
                }
            }
            int num = Integer.parseInt(to);
            String from;
            if (num - 5 >= 0) {
                from = "" + (num - 5);
            } else {
                from = "" + (num + 5);
            }

            ticker.setText(from, false);
            ticker.setText(to, true);
        }
    }

    /**
     * Returns exactly nine characters, either by left-padding with zeros or by dropping leading
     * characters: "5176792" becomes "005176792", and "12345678901" becomes "345678901". An empty
     * string gives nine zeros, and null throws on length().
     */
    public static String fitToDigits(String digits) {
        int fitToDigitCount = 9;
        int subLength = fitToDigitCount - digits.length();
        if (subLength < 0) {
            // subLength is negative here, so the loop runs −subLength times and removes one
            // leading character each time.
            for (int i = 0; i > subLength; i--) {
                digits = digits.substring(1, digits.length());
            }
        } else if (subLength > 0) {
            for (int i = 0; i < subLength; i++) {
                digits = "0" + digits;
            }
        }
        return digits;
    }

    public void bindCity(final CityInfo city, final int type) {

        String enrollCount;
        // An empty count or "0" is replaced by a fixed fallback string, so the tickers never show
        // all zeros because of missing data.
        if (TextUtils.isEmpty(city.getEnrolls()) || "0".equals(city.getEnrolls())) {
            enrollCount = "5176792";
        } else {
            enrollCount = city.getEnrolls();
        }

        showEnrollCount(enrollCount);
        startAnimations();

        // Type 2 shows the coach button image; every other type shows the school image.
        if (type == 2) { //教练
            findTypeView.setImageResource(R.drawable.btn_custom_find_jl);

        } else {
            findTypeView.setImageResource(R.drawable.btn_custom_find_jx);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each type first tries the option that matches it: coach for type 2, school
                // otherwise. In that case showCoach stays false. It becomes true only when the
                // other option is the enabled one. If neither flag is 1, no event is logged and
                // showCoach stays false, but a screen still opens.
                boolean showCoach = false;
                if (type == 2) {
                    if (city.getShow_coach_consult() == 1) {
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "660_course0_theory", "一键找教练");
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "694_enroll_coach_click", "一键找教练");
                        showCoach = false;
                    } else if (city.getShow_school_consult() == 1) {
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "660_course0_theory", "一键找驾校");
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "694_enroll_school_click", "一键找驾校");
                        showCoach = true;
                    }
                } else {
                    if (city.getShow_school_consult() == 1) {
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "660_course0_theory", "一键找驾校");
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "694_enroll_school_click", "一键找驾校");
                        showCoach = false;
                    } else if (city.getShow_coach_consult() == 1) {
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "660_course0_theory", "一键找教练");
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "694_enroll_coach_click", "一键找教练");
                        showCoach = true;
                    }
                }

                if (getContext() != null) {
                    // Type 1 opens the school consultation screen and every other type opens the
                    // coach one. Both cast the context to an Activity.
                    if (type == 1) {
                        OneShortConsultationSchoolActivity.enter((Activity) getContext(), type, "首页", "", "", false, showCoach);
                    } else {
                        OneShortConsultationCoachActivity.enter((Activity) getContext(), type, "首页", showCoach);
                    }
                }
            }
        });
    }
}
