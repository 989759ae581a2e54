/*
 * Shows four fixed recommended-car slots and, on a tap, reports the slot's title as a statistics
 * event and opens its URL in WebActivity. Construction inflates the layout, sets this view as the
 * click listener of all four slots and at once queues a cache-then-network request with a
 * RecommendCarCallback holding this view. Taps do nothing while recommendCars is null. The subject
 * passed to setSubject only selects the event name a tap is counted under.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.model.RecommendCar;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.CoachApi;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.utils.StatisticsUtils;

import com.android.volley.extend.CachePolicy;

import java.util.ArrayList;

public class RecommendCarGroupView extends LinearLayout implements View.OnClickListener {

    View group1View;
    View group2View;
    View group3View;
    View group4View;

    ImageView group1Icon;
    ImageView group2Icon;
    ImageView group3Icon;
    ImageView group4Icon;

    TextView group1Title;
    TextView group2Title;
    TextView group3Title;
    TextView group4Title;

    TextView group1Summary;
    TextView group2Summary;
    TextView group3Summary;
    TextView group4Summary;

    /**
     * Read by position in onClick: slot 1 uses index 0 through slot 4 using index 3, so the list
     * needs an entry for every slot that can be tapped.
     */
    ArrayList<RecommendCar> recommendCars;

    /**
     * Defaults to Subject_1 so an event name exists even if setSubject is never called.
     */
    SubjectType subject = SubjectType.Subject_1;

    public RecommendCarGroupView(Context context) {
        this(context, null);
    }

    public RecommendCarGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_recommend_car_group, this, true);

        group1View = findViewById(R.id.recommend_car_group_1);
        group2View = findViewById(R.id.recommend_car_group_2);
        group3View = findViewById(R.id.recommend_car_group_3);
        group4View = findViewById(R.id.recommend_car_group_4);

        group1Icon = findViewById(R.id.recommend_car_group_1_icon);
        group2Icon = findViewById(R.id.recommend_car_group_2_icon);
        group3Icon = findViewById(R.id.recommend_car_group_3_icon);
        group4Icon = findViewById(R.id.recommend_car_group_4_icon);

        group1Title = findViewById(R.id.recommend_car_group_1_title);
        group2Title = findViewById(R.id.recommend_car_group_2_title);
        group3Title = findViewById(R.id.recommend_car_group_3_title);
        group4Title = findViewById(R.id.recommend_car_group_4_title);

        group1Summary = findViewById(R.id.recommend_car_group_1_summary);
        group2Summary = findViewById(R.id.recommend_car_group_2_summary);
        group3Summary = findViewById(R.id.recommend_car_group_3_summary);
        group4Summary = findViewById(R.id.recommend_car_group_4_summary);

        group1View.setOnClickListener(this);
        group2View.setOnClickListener(this);
        group3View.setOnClickListener(this);
        group4View.setOnClickListener(this);

        loadRecommendCars();
    }

    void loadRecommendCars() {
        // Issued once, from init, so changing the subject later does not reload the cars.
        CoachApi.addRequest(CoachApi.getRecommendCars(CachePolicy.CACHE_THEN_NETWORK, new RecommendCarCallback(this)),
                "get recommend car");
    }

    public void setSubject(SubjectType subject) {
        // Only the event name of later taps changes; the shown slots stay the same. A null here is
        // mapped back to Subject_1 when an event is sent.
        this.subject = subject;
    }

    @Override
    public void onClick(View v) {
        final Context context = getContext();
        // A tap that arrives before recommendCars has been assigned is ignored.
        if (recommendCars != null && context != null) {
            String url = null;
            String type = null;
            // Maps the tapped slot's id to its list position; for the third slot, url and title
            // both come from recommendCars.get(2). Any other id leaves both null, so neither an
            // event nor a page follows.
            switch (v.getId()) {
                case R.id.recommend_car_group_1:
                    url = recommendCars.get(0).getUrl();
                    type = recommendCars.get(0).getTitle();
                    break;
                case R.id.recommend_car_group_2:
                    url = recommendCars.get(1).getUrl();
                    type = recommendCars.get(1).getTitle();
                    break;
                case R.id.recommend_car_group_3:
                    url = recommendCars.get(2).getUrl();
                    type = recommendCars.get(2).getTitle();

                    break;
                case R.id.recommend_car_group_4:
                    url = recommendCars.get(3).getUrl();
                    type = recommendCars.get(3).getTitle();
                    break;

                default:
                    break;
            }
            // Logging and navigation are independent: an entry with a title but an empty URL is
            // still counted, and one with a URL but no title still opens.
            if (!TextUtils.isEmpty(type)) {
                StatisticsUtils.onEvent(JKApplication.getAppContext(), getUmengEventName(), type);
            }
            if (!TextUtils.isEmpty(url) && getContext() != null) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                // The page address is passed under the "url" key.
                intent.putExtra("url", url);
                getContext().startActivity(intent);
            }
        }
    }

    String getUmengEventName() {
        // A null subject is written back to the field as Subject_1, so later calls see the default
        // too.
        if (subject == null) {
            subject = SubjectType.Subject_1;
        }
        String eventName = null;
        // Each of the five listed subjects has its own event name; any other value returns null.
        switch (subject) {
            case Subject_1:
                eventName = "510_baojia_course1_recommend";
                break;
            case Subject_2:
                eventName = "510_baojia_course2_recommend";
                break;
            case Subject_3:
                eventName = "510_baojia_course3_recommend";
                break;
            case Subject_4:
                eventName = "510_baojia_course4_recommend";
                break;
            case Subject_5:
                eventName = "510_baojia_course5_recommend";
                break;
            default:
                break;
        }
        return eventName;
    }
}
