/*
 * Shows a VIP intro page for a course before the VIP course page itself. onCreate records a show
 * event and loads the ad images, choosing the type image from fromType. Tapping the open button
 * records a click event that also depends on fromType, opens VipCourseActivity for the same course
 * and closes this page.
 */
package cn.branonex.drivingtest.ui.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.EventTracker;

/**
 * VIP权限前奏页面
 */
public class VipRapidOpeningActivity extends BaseActionBarActivity {

    /**
     * Keys read back in onCreate; a missing course extra gives 1 and a missing from extra gives 4.
     */
    private static final String EXTRA_COURSE_TYPE = "courseType";
    private static final String EXTRA_FROM_TYPE = "fromType";

    /**
     * Without a fromType, onCreate uses 4, which later picks pic1 and the 模拟考试 click event.
     */
    public static void enter(Activity activity, int courseType) {
        Intent intent = new Intent(activity, VipRapidOpeningActivity.class);
        intent.putExtra(EXTRA_COURSE_TYPE, courseType);
        activity.startActivity(intent);
    }

    private int courseType = 1;
    private int fromType;

    private ImageView typeView;
    private ImageView backgroundView;
    private ImageView openView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viprapidopening);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("VIP课程");

        courseType = getIntent().getIntExtra(EXTRA_COURSE_TYPE, 1);
        fromType = getIntent().getIntExtra(EXTRA_FROM_TYPE, 4);

        EventTracker.trackEventWithFlag(this, "704_vip_show" , SubjectType.fromValue(courseType).getUmengName() + "考试首页", true);

        typeView = findViewById(R.id.ivType);
        backgroundView = findViewById(R.id.ivBackground);
        //加载图片时若出现OOM则跳过
        try {
            // An OutOfMemoryError while loading an image is caught, so the page opens with that
            // image left unset.
            backgroundView.setBackgroundResource(R.drawable.vip_ad);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        try {
            // fromType 6 shows pic2, 7 shows pic3, and any other value pic1.
            if (fromType == 6) {
                typeView.setBackgroundResource(R.drawable.vip_ad_pic2);
            } else if (fromType == 7) {
                typeView.setBackgroundResource(R.drawable.vip_ad_pic3);
            } else {
                typeView.setBackgroundResource(R.drawable.vip_ad_pic1);
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        openView = findViewById(R.id.ivOpen);
        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // courseType 1 is labelled 科一 and every other course 科四.
                String kemuText = courseType != 1 ? "科四" : "科一";

                // Only fromType 4, 5, 6 and 7 send a click event; other values open the course
                // page without one.
                if(fromType == 4){
                    EventTracker.trackEvent(JKApplication.instance(), "674_earn_scene_exam_home", "模拟考试VIP首页-" + kemuText + "-点击火速开通");
                } else if(fromType == 5) {
                    EventTracker.trackEvent(JKApplication.instance(), "674_earn_scene_exam_home", "考前冲刺VIP首页-" + kemuText + "-点击火速开通");
                } else if(fromType == 6 || fromType == 7){
                    EventTracker.trackEvent(JKApplication.instance(), "678_earn_wrong_fav", "错题收藏-" + kemuText + "-点击火速开通");
                }
                VipCourseActivity.enter(VipRapidOpeningActivity.this, courseType, SubjectType.fromValue(courseType).getUmengName() + "考试首页");
                // Finishing here removes the intro page, so going back from the course page skips
                // it.
                finish();
            }
        });
    }

    /**
     * Carries fromType so the images and click tracking match the screen the user came from.
     */
    public static void enter(Activity activity, int courseType, int fromType) {
        Intent intent = new Intent(activity, VipRapidOpeningActivity.class);
        intent.putExtra(EXTRA_COURSE_TYPE, courseType);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        activity.startActivity(intent);
    }
}
