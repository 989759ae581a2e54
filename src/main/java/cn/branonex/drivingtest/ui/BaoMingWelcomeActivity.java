/*
 * Shows a paged help tour of the sign-up feature in a ViewPager, with an icon indicator. Each of
 * the first five pages shows one image, title and description, taken by page index from three
 * parallel arrays. The adapter reports one extra page past the arrays, and it builds no view for
 * that page. The indicator gives that page its own icon. onCreate reads the entry-method intent
 * extra, finds the views and sets click listeners, then binds the adapter and the indicator in
 * that order. The listener objects hold this activity and reach its package-visible fields.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

/**
 * 报名帮助界面
 */
@Deprecated
public class BaoMingWelcomeActivity extends Activity {

    // Intent Flag
    public static final String TAG_IN_METHOD = "tag_in_method";

    /**
     * Created in onCreate only after initViews, because it needs the ViewPager to be found first.
     */
    WelcomePagerAdapter pagerAdapter;
    LocalBroadcastManager broadcastManager;
    // Intent data
    String inMethod;

    private ViewPager viewPager;
    private IconPageIndicator indicator;
    private ImageButton leftButton;
    private Button rightButton;

    /**
     * The image, title and description arrays are read by the same page index, so they must stay
     * the same length; a shorter array throws ArrayIndexOutOfBoundsException in instantiateItem.
     */
    final String[] imageUrls = {
            "assets://bmhelpview/bm_help_01.png",
            "assets://bmhelpview/bm_help_02.png",
            "assets://bmhelpview/bm_help_03.png",
            "assets://bmhelpview/bm_help_04.png",
            "assets://bmhelpview/bm_help_05.png"
    };

    final String[] titles = {
            "优质服务  优质教学  优质价格",
            "快速",
            "质量",
            "多样",
            "态度"
    };

    final String[] descriptions = {
            "杜绝因价格竞争而降低消费者应享受的服务",
            "承诺自报名日起10个工作日内注册开班进入培训、考试流程",
            "执教人员均有10年以上驾驶经历及5年以上执教经验",
            "学员可选择多种培训方式",
            "独有的电话投诉特权"
    };

    boolean helpShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_help);

        initViews();

        pagerAdapter = new WelcomePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The adapter must be set on the pager before this call, because the indicator reads it to
        // build its icons.
        indicator.setViewPager(viewPager);
        // The listener is registered on the indicator, which is bound to the pager on the line
        // above.
        indicator.setOnPageChangeListener(new WelcomePageChangeListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPause(this);
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());

        leftButton = findViewById(R.id.g_left_view);
        rightButton = findViewById(R.id.g_right_view);
        viewPager = findViewById(R.id.photo_detail_pager);
        indicator = findViewById(R.id.indicator);

        // Uses the same string literal as TAG_IN_METHOD, so the two must change together.
        inMethod = getIntent().getStringExtra("tag_in_method");

        leftButton.setOnClickListener(new WelcomeLeftClickListener(this));
        rightButton.setOnClickListener(new WelcomeRightClickListener(this));
    }

    /**
     * Welcome Pager Adapter，最后一页不生成视图
     */
    class WelcomePagerAdapter extends PagerAdapter implements IconPagerAdapter {

        WindowManager windowManager = getWindowManager();
        private LayoutInflater inflater = getLayoutInflater();

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // One more page than there are images: with 5 URLs the pager has 6 pages, indexes 0 to
            // 5.
            return imageUrls.length + 1;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View imageLayout = null;
            // For the extra page (position 5 with 5 images) nothing is inflated or added, and null
            // is returned as the page object.
            if (position != imageUrls.length) {
                imageLayout = inflater.inflate(R.layout.row_app_help, null);
                ImageView imageView = (ImageView) imageLayout.findViewWithTag("g_list_row_1");

                TextView titleView = imageLayout.findViewById(R.id.welcome_title);
                TextView descriptionView = imageLayout.findViewById(R.id.welcome_desc);

                ImageLoader.getInstance().displayImage(imageUrls[position], imageView);
                // The first page has a longer slogan title, so it gets 18sp; the single-word
                // titles on the other pages use 26sp.
                if (position == 0) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                } else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                }
                titleView.setText(titles[position]);
                descriptionView.setText(descriptions[position]);
                ((ViewPager) container).addView(imageLayout, 0);
            }

            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Matches a view to the object returned by instantiateItem; for the extra page that
            // object is null, so no view ever matches it.
            return view.equals(o);
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no state across configuration changes, and
            // restoreState ignores what it is given.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public int getIconResId(int i) {
            // Index imageUrls.length is the extra page, so it gets a distinct drawable; every
            // image page shares the selector icon.
            if (i == imageUrls.length) {
                return R.drawable.bm_help_other_right_icon;
            }
            return R.drawable.selector_bm_help_indicator;
        }
    }
}
