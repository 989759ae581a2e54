/*
 * Builds a panel of seven category tiles plus a banner ad slot. After inflation, onFinishInflate
 * collects the tiles in a fixed order into tileList, makes this view their click handler and asks
 * TrafficSignData to load counts and icons, whose callback sets dataReady and fills the tiles
 * through bindData. onClick ignores taps until dataReady is set, then opens a list or grid screen
 * for the tapped tile, passing the tile tag as title. initAdBanner decides from a stored close
 * count and an expiry time whether to load the banner, and every show or hide is broadcast locally
 * under action_ad_visible_changed, so setActivity should run before it.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.TrafficSignData;
import cn.branonex.drivingtest.onlineconfig.ConfigManager;
import cn.branonex.drivingtest.ui.TrafficSignsGridActivity;
import cn.branonex.drivingtest.ui.TrafficSignsListActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.DateUtils3;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dratetia.support.ad.business.MixedAdBannerView;
import com.dratetia.support.ad.data.AdData2;
import com.dratetia.support.ad.view.AdStateListener2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class TrafficSignsView extends LinearLayout implements View.OnClickListener {

    /**
     * Host context from setActivity; it is cast to LifecycleOwner for the banner load, and
     * broadcasts are skipped while it is null.
     */
    Context activity;
    ViewGroup newRulesTile, trafficSignsTile, carBoardLightsTile, functionKeysTile, newGestureTile, trafficAccidentTile, colorBlindnessTile;
    /**
     * Tiles in the order onFinishInflate adds them; bindData maps data index i to tileList index
     * i, so the loaded lists must follow this same order.
     */
    ArrayList<ViewGroup> tileList = new ArrayList<>();
    /**
     * Set true only by onDataReady; onClick returns early until then, and onDataFail sets it back
     * to false.
     */
    private boolean dataReady = false;
    public View adContainer;
    public MixedAdBannerView bannerAd;
    public ImageButton bannerCloseButton;
    /**
     * Default cap on same-day banner closes; initAdBanner replaces it from remote config when that
     * value parses as an integer.
     */
    private int closeTimesLimit = 3;
    /**
     * Set true only on the loading path of initAdBanner, which reads it afterwards to decide
     * whether to broadcast VISIBLE.
     */
    boolean adVisible = false;
    /**
     * Cleared by hideAd; once false, initAdBanner returns at once without loading.
     */
    boolean adEnabled = true;

    /**
     * Defaults to Subject_1 until setSubject runs.
     */
    SubjectType subject = SubjectType.Subject_1;

    public TrafficSignsView(Context context) {
        this(context, null);
    }

    public TrafficSignsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view makes the layout's views children of this panel, so
        // onFinishInflate can find the tiles and ad views by id.
        LayoutInflater.from(context).inflate(R.layout.layout_traffic_signs, this, true);
    }

    /**
     * Fills tiles by position: text entry i goes to tile i, whose first child must be a group
     * holding two TextViews for name and count; the tag becomes the name, which onClick uses as
     * title and event value, and a count of 0 hides the tile. Icon entry i is a comma-separated
     * list of file names, one per ImageView in the tile's second child; "a.png,,c.png" loads
     * children 0 and 2 and leaves child 1 untouched. A null list is skipped, and neither list may
     * have more than seven entries.
     */
    private void bindData(ArrayList<Pair<String, Integer>> textList, ArrayList<String> iconList) {
        if (textList != null) {
            for (int i = 0; i < textList.size(); i++) {
                Pair<String, Integer> stringIntegerPair = textList.get(i);
                View child = tileList.get(i).getChildAt(0);
                if (child instanceof ViewGroup) {
                    ViewGroup parent = ((ViewGroup) child);
                    if (parent.getChildAt(0) instanceof TextView && parent.getChildAt(1) instanceof TextView) {
                        tileList.get(i).setTag(stringIntegerPair.first);
                        ((TextView) parent.getChildAt(0)).setText(stringIntegerPair.first);
                        ((TextView) parent.getChildAt(1)).setText(String.valueOf(stringIntegerPair.second));
                        if (stringIntegerPair.second == 0) {
                            tileList.get(i).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        if (iconList != null) {
            for (int i = 0; i < iconList.size(); i++) {
                String iconResId = iconList.get(i);
                View child = tileList.get(i).getChildAt(1);
                // Cast runs for every index in iconList, even an empty entry, so each such tile's
                // second child must be a ViewGroup.
                ViewGroup parent = (ViewGroup) child;
                if (!TextUtils.isEmpty(iconResId)) {
                    String[] splitStr = iconResId.split(",");
                    for (int j = 0; j < splitStr.length; j++) {
                        View icon = parent.getChildAt(j);
                        if (icon instanceof ImageView) {
                            if (!TextUtils.isEmpty(splitStr[j])) {
                                // Each file name is appended to a fixed image base path; the
                                // source data is cached on disk and the image is shown without a
                                // fade.
                                Glide.with(getContext())
                                        .load("https://images.example/public/traffic_marks/" + splitStr[j])
                                        .fitCenter()
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .dontAnimate()
                                        .into(((ImageView) icon));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Wires the banner listener and close button, refreshes the close limit from remote config,
     * then loads the banner only when the block period has passed and shouldShowAd agrees,
     * otherwise hiding it and broadcasting GONE. Returns at once when there is no banner or hideAd
     * has run; each further call registers the listeners again and may start another load.
     */
    public void initAdBanner() {
        if (bannerAd == null || !adEnabled) return;

        bannerAd.setScrollInterval(10123L);

        // Only empty and failed loads act here; the other callbacks do nothing.
        bannerAd.setStateListener(new AdStateListener2() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadEmpty() {
                // Empty and failed loads hide the container, clear adVisible and broadcast GONE,
                // like the other hide paths.
                hideAdAndNotify();
            }

            @Override
            public void onLoadSuccessful() {

            }

            @Override
            public void onLoadFailed() {
                hideAdAndNotify();
            }

            @Override
            public void onShown(AdData2 adData) {

            }

            @Override
            public void onAdClicked(AdData2 adData) {

            }

            @Override
            public void onFinished() {

            }
        });
        bannerCloseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker.onEvent(JKApplication.instance(),
                        "686_practice_ad",
                        "关闭广告");

                // Records today as the last close day. On a new day the close counter below is
                // reset, so it counts closes per day.
                String practice_ad_close_last_time_key = AppPrefs.getInstance().getPracticeAdCloseDay();
                String currentTime = DateUtils3.getCurrentDay();
                if (TextUtils.isEmpty(practice_ad_close_last_time_key) || !practice_ad_close_last_time_key.equals(currentTime)) {
                    AppPrefs.getInstance().setPracticeAdCloseDay(currentTime);
                    AppPrefs.getInstance().setPracticeAdCloseTimes(0);
                }
                // Example with the limit at 3: a stored count of 2 becomes 3 here and meets the
                // limit below, blocking loads; on the next day the check above first resets the
                // count to 0, so this close makes it 1.
                int practice_ad_close_times_key = AppPrefs.getInstance().getPracticeAdCloseTimes();
                practice_ad_close_times_key++;
                AppPrefs.getInstance().setPracticeAdCloseTimes(practice_ad_close_times_key);

                // Once the stored count reaches closeTimesLimit (3 unless remote config overrides
                // it), the expiry is set 86,400,000 ms ahead. The counter is reset only on a new
                // day, so every later close on the same day pushes the expiry forward again.
                if (practice_ad_close_times_key >= closeTimesLimit) {
                    // 关闭次数达到上限后，24小时内不再展示广告
                    long millis = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
                    AppPrefs.getInstance().putLong("practice_banner_expire_time1", millis);
                }

                hideAdAndNotify();
            }
        });

        // Runs before the expiry check, and the close listener reads the field only when clicked,
        // so both use the refreshed limit; a missing or non-numeric value throws here and the
        // previous limit stays, 3 on first use.
        try {
            closeTimesLimit = Integer.parseInt(ConfigManager.getInstance().getValue(getContext(),
                    "admessage_close_times"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 关闭后的屏蔽期已过才加载广告
        long close_expire_time = AppPrefs.getInstance().getLong("practice_banner_expire_time1", 0);
        // With nothing stored the expiry defaults to 0, which is always in the past, so a banner
        // never blocked goes on to load.
        if (close_expire_time <= System.currentTimeMillis()) {
            if (shouldShowAd()) {
                adVisible = true;
                // The id string is split on commas, so one string can carry several slot ids.
                bannerAd.setIds("307".split(","));
                // The cast throws ClassCastException unless the context passed to setActivity
                // implements LifecycleOwner.
                bannerAd.load((LifecycleOwner) activity);
            } else {
                hideAdAndNotify();
            }
        } else {
            hideAdAndNotify();
        }
        // Only the loading branch leaves adVisible true. So VISIBLE is broadcast before the load
        // result is known, and a later empty or failed load hides the container and broadcasts
        // GONE.
        if (adVisible) {
            adContainer.setVisibility(View.VISIBLE);
            Intent intent = new Intent("action_ad_visible_changed");
            intent.putExtra("practice_ad_visible", View.VISIBLE);
            if (activity != null) {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
        }
    }

    /**
     * Shared hide path: clears adVisible, removes the container from layout and broadcasts GONE
     * under the same action and extra key used for VISIBLE, so receivers track one value. Needs
     * adContainer, which onFinishInflate looks up.
     */
    private void hideAdAndNotify() {
        adVisible = false;
        adContainer.setVisibility(View.GONE);
        Intent intent = new Intent("action_ad_visible_changed");
        intent.putExtra("practice_ad_visible", View.GONE);
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    /**
     * Universal Image Loader options: disk and memory caching, the view cleared before each load,
     * and the image scaled to exactly the view size.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).
            cacheInMemory(true).resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

    /**
     * Logs the value under the course-four event for Subject_4 and under the course-one event for
     * every other subject.
     */
    void logCourseClick(String value) {
        String event = "660_course4_special";
        if (subject != SubjectType.Subject_4) {
            event = "660_course1_special";
        }
        EventTracker.onEvent(JKApplication.instance(), event, value);
    }

    /**
     * Blocks later banner setup and hides only the banner view; the container and adVisible stay
     * as they are and nothing is broadcast.
     */
    public void hideAd() {
        adEnabled = false;
        if (bannerAd != null) {
            bannerAd.setVisibility(GONE);
        }
    }

    /**
     * Every tile opens the grid screen with its tag as title and a matching TrafficSignData list,
     * except the traffic-signs tile, which opens the list screen with no extras; each case logs
     * the tag under TrafficSign. The course event is logged for any click once data is ready, even
     * when no case matches, and an activity starts only when an intent was built.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        Context context = getContext();
        // Tags are set by bindData, which runs only after data arrives; until then clicks do
        // nothing.
        if (!dataReady) return;
        switch (v.getId()) {
            // 交通信号
            case R.id.signs_traffic_signs:
                intent = new Intent(context, TrafficSignsListActivity.class);

                EventTracker.onEvent(JKApplication.instance(), "TrafficSign",
                        (String) v.getTag());

                break;
            // 汽车仪表
            case R.id.signs_car_board_lights:
                intent = new Intent(context, TrafficSignsGridActivity.class);
                intent.putExtra("title", (String) v.getTag());
                intent.putExtra("arrays", TrafficSignData.getInstrumentsList());

                EventTracker.onEvent(JKApplication.instance(), "TrafficSign",
                        (String) v.getTag());
                break;
            // 功能按键
            case R.id.signs_function_keys:
                intent = new Intent(context, TrafficSignsGridActivity.class);
                intent.putExtra("title", (String) v.getTag());
                intent.putExtra("arrays", TrafficSignData.getFunctionKeysList());

                EventTracker.onEvent(JKApplication.instance(), "TrafficSign",
                        (String) v.getTag());
                break;
            // 交通事故
            case R.id.signs_traffic_accident:
                intent = new Intent(context, TrafficSignsGridActivity.class);
                intent.putExtra("title", (String) v.getTag());
                intent.putExtra("arrays", TrafficSignData.getAccidentsList());

                EventTracker.onEvent(JKApplication.instance(), "TrafficSign",
                        (String) v.getTag());
                break;
            case R.id.signs_color_blindness:
                intent = new Intent(context, TrafficSignsGridActivity.class);
                intent.putExtra("title", (String) v.getTag());
                intent.putExtra("arrays", TrafficSignData.getColorBlindnessList());

                EventTracker.onEvent(JKApplication.instance(), "TrafficSign",
                        (String) v.getTag());
                break;
            // 新交规
            case R.id.signs_new_rules:
                intent = new Intent(context, TrafficSignsGridActivity.class);
                intent.putExtra("title", (String) v.getTag());
                intent.putExtra("arrays", TrafficSignData.getNewRuleList());
                EventTracker.onEvent(JKApplication.instance(), "TrafficSign",
                        (String) v.getTag());
                break;
            // 新手势
            case R.id.signs_new_gesture:
                intent = new Intent(context, TrafficSignsGridActivity.class);
                intent.putExtra("title", (String) v.getTag());
                intent.putExtra("arrays", TrafficSignData.getGestureList());

                EventTracker.onEvent(JKApplication.instance(), "TrafficSign",
                        (String) v.getTag());

                break;
            default:
                break;
        }
        logCourseClick("专项-图标题");

        if (intent != null) {
            getContext().startActivity(intent);
        }
    }

    /**
     * Runs once the XML children exist: looks up the tiles and ad views, routes tile clicks to
     * onClick, then fills tileList before starting the load, since the load callback calls
     * bindData, which indexes tileList.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 新交规
        newRulesTile = findViewById(R.id.signs_new_rules);
        // 交通信号
        trafficSignsTile = findViewById(R.id.signs_traffic_signs);
        // 汽车仪表
        carBoardLightsTile = findViewById(R.id.signs_car_board_lights);
        // 功能按键
        functionKeysTile = findViewById(R.id.signs_function_keys);
        // 新手势
        newGestureTile = findViewById(R.id.signs_new_gesture);
        // 交通事故
        trafficAccidentTile = findViewById(R.id.signs_traffic_accident);
        //色盲信号
        colorBlindnessTile = findViewById(R.id.signs_color_blindness);

        // ad group view
        adContainer = findViewById(R.id.question_banner_container);
        bannerAd = findViewById(R.id.question_banner);
        bannerCloseButton = findViewById(R.id.question_banner_close);

        // 点击事件
        newRulesTile.setOnClickListener(this);
        trafficSignsTile.setOnClickListener(this);
        carBoardLightsTile.setOnClickListener(this);
        functionKeysTile.setOnClickListener(this);
        newGestureTile.setOnClickListener(this);
        trafficAccidentTile.setOnClickListener(this);
        colorBlindnessTile.setOnClickListener(this);

        //加入列表
        tileList.add(newRulesTile);
        tileList.add(trafficSignsTile);
        tileList.add(carBoardLightsTile);
        tileList.add(functionKeysTile);
        tileList.add(newGestureTile);
        tileList.add(trafficAccidentTile);
        tileList.add(colorBlindnessTile);

        // 加载数据
        TrafficSignData.initTrafficData(this, new TrafficSignData.TrafficDataListener() {
            @Override
            public void onDataReady(ArrayList<Pair<String, Integer>> dataList, ArrayList<String> icons) {
                dataReady = true;
                bindData(dataList, icons);
            }

            @Override
            public void onDataFail() {
                dataReady = false;
            }
        });
    }

    /**
     * Supplies the context used for the banner load and the visibility broadcasts.
     */
    public void setActivity(Context activity) {
        this.activity = activity;
    }

    public void setSubject(SubjectType subject) {
        this.subject = subject;
    }

    /**
     * Sets adVisible without changing the container or broadcasting; initAdBanner overwrites it
     * whenever it gets past its early return.
     */
    public void setisShowAdCainer(boolean isShow) {
        adVisible = isShow;
    }

    /**
     * Always true, so only the stored expiry decides whether the banner loads.
     */
    public boolean shouldShowAd() {

        return true;
    }
}
