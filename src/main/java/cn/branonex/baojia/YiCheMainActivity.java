/*
 * Hosts four pages in one container and switches between them with four tab buttons. initView
 * reads the start page from the intent, builds a tip popup, creates all four fragments up front
 * and wires each tab to its show method, then shows the start page. Each show method logs an
 * analytics event, marks only its own tab selected and replaces the container's content with its
 * prebuilt fragment. onResume sets the badge from the badge count and registers a one-shot
 * pre-draw listener that shows the tip just above the pick-car tab.
 */
package cn.branonex.baojia;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.baojia.ui.fragment.FragmentCarTag;
import cn.branonex.baojia.ui.fragment.FragmentCarTypeList;
import cn.branonex.baojia.ui.fragment.FragmentDepreciate;
import cn.branonex.baojia.ui.fragment.FragmentMyCollection;

import com.umeng.analytics.MobclickAgent;
public class YiCheMainActivity extends BaseActivity {
    public static final String extraStartPage = "extra_start_page";
    PopupWindow popupWindow;
    TextView tipView;
    LinearLayout pickcarBtn;
    RelativeLayout collectionBtn;

    /**
     * Indexed in the same order as the startPage values: 0 car type list, 1 car tag, 2 depreciate,
     * 3 collection. The same instances are reused on every tab switch, so each page fragment is
     * built only once per activity.
     */
    private Fragment[] fragments = new Fragment[4];
    /**
     * Read from extraStartPage with a default of 0; a value outside 0..3 leaves the container
     * empty until a tab is tapped.
     */
    public int startPage;
    private LinearLayout cartypeBtn;
    private View baojiaBadge;
    private LinearLayout depreciateBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yiche_main_baojia;
    }

    @Override
    protected void onResume() {
        // Registered on every resume, while the listener removes itself after its first pre-draw,
        // so the tip can come back on each resume unless it is still showing.
        pickcarBtn.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        if (BadgeCountManager.getInstance(this).getCount() > 0) {
            baojiaBadge.setVisibility(View.VISIBLE);
        } else {
            baojiaBadge.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    protected void initView() {
        MobclickAgent.onEvent(this, "YicheEnter", "入口");
        // No extra means the car type page (0) is shown first.
        startPage = getIntent().getIntExtra(extraStartPage, 0);
        tipView = new TextView(this);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tipView.setText("一键切换，信息查询更方便了！");
        tipView.setBackgroundResource(R.drawable.yiche_popup_window_baojia);
        // The final true makes the popup focusable, so it takes touches away from the activity
        // while it is up.
        popupWindow = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background drawable is what lets setOutsideTouchable dismiss the popup on
        // older platform versions, even though the bitmap itself is null.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
        fragments[0] = FragmentCarTypeList.newInstance(1001);
        fragments[1] = FragmentCarTag.newInstance(0);
        fragments[2] = FragmentDepreciate.newInstance(null, null);
        // Only the collection fragment takes a flag, and it gets true only when the activity was
        // opened straight on that page.
        if (startPage == 3) {
            Fragment fragment = FragmentMyCollection.newInstance(true);
            fragments[3] = fragment;
        } else {
            fragments[3] = FragmentMyCollection.newInstance(false);
        }
        // The buttons must be found before the switch below runs, because every show method calls
        // setSelected on all four of them.
        baojiaBadge = findViewById(R.id.baojia_badge);
        cartypeBtn = findViewById(R.id.cartype_btn);
        pickcarBtn = findViewById(R.id.pickcar_btn);
        depreciateBtn = findViewById(R.id.depreciate_btn);
        collectionBtn = findViewById(R.id.collection_btn);

        cartypeBtn.setOnClickListener(new CartypeTabClickListener(this));
        pickcarBtn.setOnClickListener(new PickcarTabClickListener(this));
        depreciateBtn.setOnClickListener(new DepreciateTabClickListener(this));
        collectionBtn.setOnClickListener(new CollectionTabClickListener(this));
        // No default branch: an unknown start page selects no tab and shows no fragment.
        switch (startPage) {
            case 0:
                showCartypeFragment();
                break;
            case 1:
                showPickcarFragment();
                break;
            case 2:
                showDepreciateFragment();
                break;
            case 3:
                showGarageFragment();
                break;
        }
    }

    final void showGarageFragment() {
        MobclickAgent.onEvent(this, "YicheEnter", "车库");
        cartypeBtn.setSelected(false);
        pickcarBtn.setSelected(false);
        depreciateBtn.setSelected(false);
        collectionBtn.setSelected(true);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes whatever fragment is in the container first, so only one page is
        // attached at a time; the commit is applied asynchronously, not before this method
        // returns.
        ft.replace(R.id.yiche_layout, fragments[3]);
        ft.commit();
    }

    final void showDepreciateFragment() {
        MobclickAgent.onEvent(this, "YicheEnter", "降价");
        cartypeBtn.setSelected(false);
        pickcarBtn.setSelected(false);
        depreciateBtn.setSelected(true);
        collectionBtn.setSelected(false);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.yiche_layout, fragments[2]);
        ft.commit();
    }

    final void showCartypeFragment() {
        MobclickAgent.onEvent(this, "YicheEnter", "车型");
        cartypeBtn.setSelected(true);
        pickcarBtn.setSelected(false);
        depreciateBtn.setSelected(false);
        collectionBtn.setSelected(false);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.yiche_layout, fragments[0]);
        ft.commit();
    }

    final void showPickcarFragment() {
        MobclickAgent.onEvent(this, "YicheEnter", "选车");
        cartypeBtn.setSelected(false);
        pickcarBtn.setSelected(true);
        depreciateBtn.setSelected(false);
        collectionBtn.setSelected(false);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.yiche_layout, fragments[1]);
        ft.commit();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Built during construction with a reference to this activity; onResume and the listener
     * itself add and remove this same object.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new PopupPreDrawListener(this);


    /** Each tab button shows its page. */
    static class CartypeTabClickListener implements View.OnClickListener {
        /**
         * The nested listeners are static and hold the activity explicitly, and the show methods
         * are package-private final so these classes can call them.
         */
        private final YiCheMainActivity activity;

        CartypeTabClickListener(YiCheMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.showCartypeFragment();
        }
    }

    static class PickcarTabClickListener implements View.OnClickListener {
        private final YiCheMainActivity activity;

        PickcarTabClickListener(YiCheMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.showPickcarFragment();
        }
    }

    static class DepreciateTabClickListener implements View.OnClickListener {
        private final YiCheMainActivity activity;

        DepreciateTabClickListener(YiCheMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.showDepreciateFragment();
        }
    }

    static class CollectionTabClickListener implements View.OnClickListener {
        private final YiCheMainActivity activity;

        CollectionTabClickListener(YiCheMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.showGarageFragment();
        }
    }

    /**
     * Once the tab bar is laid out, shows the tip above the pick-car tab and stops listening; the
     * tip closes on the next touch outside it.
     */
    static class PopupPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        private final YiCheMainActivity activity;

        PopupPreDrawListener(YiCheMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onPreDraw() {
            // Removing the listener first makes it run once per registration, even when the guard
            // below skips showing the tip.
            activity.pickcarBtn.getViewTreeObserver().removeOnPreDrawListener(this);
            // Shows the tip only when the activity is not finishing, no tip is up yet, and the
            // anchor is attached to a window; showing against a view with no window token would
            // fail.
            if (!activity.isFinishing() && !activity.popupWindow.isShowing()
                    && activity.pickcarBtn.getWindowToken() != null) {
                // The tip has not been laid out yet, so it is measured here to get a real height
                // for the offset below.
                activity.tipView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // showAsDropDown places the popup under the anchor's bottom edge, so moving it up
                // by the anchor height plus the tip height puts the tip's bottom on the anchor's
                // top. Example: a 150 px tab and a 90 px tip give a y offset of -240.
                activity.popupWindow.showAsDropDown(activity.pickcarBtn, 0,
                        -activity.pickcarBtn.getHeight() - activity.tipView.getMeasuredHeight());
            }
            // Returning true lets the current frame draw as usual.
            return true;
        }
    }
}
