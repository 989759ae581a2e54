/*
 * Screen where the user previews three study plans, joins one, switches to another or abandons it,
 * with the choice kept in the common preferences. Tapping a tile runs selectCartoon, which
 * animates the highlight, fills the list with that plan's items and moves the tab strip. It then
 * calls refreshPlanState, which sets the check marks, the button label, the list alpha and
 * planTitle from the stored index and the current tab. The button dispatches on its own label, and
 * the change and abandon confirmations come back through onPositiveButtonClicked by request code.
 * Tile order 0, 1, 2 matches the 30-, 10- and 5-day plans throughout, and refreshPlanState must
 * run after any tab or preference change.
 */
package cn.branonex.drivingtest.ui.learnPlan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.learn.LearnPlanAdapter;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.SlidingMainActivity;
import cn.branonex.drivingtest.ui.alarmclock.ClockMainAct;
import cn.branonex.drivingtest.utils.EventTracker;
import com.dratetia.support.clutils.utils.StatusBarUtil;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.ViewGroupImageTabStrip;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;

import java.util.ArrayList;

public class LearnPlanActivity extends BaseActionBarActivity implements IPositiveButtonDialogListener {

    /**
     * Request codes that tell the two confirmation dialogs apart when the positive button callback
     * arrives.
     */
    private final static int ABANDON_REQUEST_CODE = 11110;
    private final static int CHANGE_REQUEST_CODE = 11111;
    @Bind(R.id.activity_learn_cartoon_group)
    LinearLayout cartoonGroup;
    @Bind(R.id.activity_learn_image_tab)
    ViewGroupImageTabStrip imageTab;
    @Bind(R.id.activity_learn_plan_listView)
    ListView listView;
    @Bind(R.id.activity_learn_plan_btn)
    TextView planBtn;
    @Bind(R.id.activity_learn_plan_btn_bg)
    FrameLayout planBtnBg;

    @Bind(R.id.activity_learn_cartoon1)
    FrameLayout cartoon1;
    @Bind(R.id.activity_learn_cartoon2)
    FrameLayout cartoon2;
    @Bind(R.id.activity_learn_cartoon3)
    FrameLayout cartoon3;

    @Bind(R.id.activity_learn_cartoon1_title)
    TextView cartoon1Title;
    @Bind(R.id.activity_learn_cartoon1_text)
    TextView cartoon1Text;
    @Bind(R.id.activity_learn_cartoon2_title)
    TextView cartoon2Title;
    @Bind(R.id.activity_learn_cartoon2_text)
    TextView cartoon2Text;
    @Bind(R.id.activity_learn_cartoon3_title)
    TextView cartoon3Title;
    @Bind(R.id.activity_learn_cartoon3_text)
    TextView cartoon3Text;

    @Bind(R.id.activity_learn_cartoon1_check)
    View cartoon1Check;
    @Bind(R.id.activity_learn_cartoon2_check)
    View cartoon2Check;
    @Bind(R.id.activity_learn_cartoon3_check)
    View cartoon3Check;

    /**
     * One instance of each animation is shared by all three tiles; animateSelect and
     * animateUnselect replace its listener on every use.
     */
    Animation selectAnim;
    Animation normalAnim;
    LearnPlanAdapter adapter;

    /**
     * Indexed like the tab positions: element i is tile i or its check mark, so refreshPlanState
     * can compare the loop index with the stored plan index.
     */
    ArrayList<View> cartoonViews = new ArrayList<>();
    ArrayList<View> checkViews = new ArrayList<>();

    /**
     * Sentinel stored in preferences and held in studyPlanIndex when no plan has been joined.
     */
    private static final int NO_PLAN_INDEX = -1;
    /**
     * 已选计划
     */
    int studyPlanIndex = NO_PLAN_INDEX;
    /**
     * Title of the plan on the current tab, set by updatePlanTitle; joinPlan and the change dialog
     * read it.
     */
    String planTitle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_plan);
        StatusBarUtil.setDarkMode(this, false);
        //状态栏和actionbar的设置
        final Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.abs_toolbar_container).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((TextView) findViewById(R.id.abs_title)).setTextColor(Color.WHITE);
        setTitle("选择一个适合你的计划");
        // Must come before the lines below, which read the fields ButterKnife fills.
        ButterKnife.bind(this);
        imageTab.setViewGroup(cartoonGroup);
        selectAnim = AnimationUtils.loadAnimation(this, R.anim.anim_tab_select);
        normalAnim = AnimationUtils.loadAnimation(this, R.anim.anim_tab_normal);
        cartoonViews.clear();
        cartoonViews.add(cartoon1);
        cartoonViews.add(cartoon2);
        cartoonViews.add(cartoon3);
        checkViews.clear();
        checkViews.add(cartoon1Check);
        checkViews.add(cartoon2Check);
        checkViews.add(cartoon3Check);

        // Selects the initial tile 100 ms later; the isFinishing check skips the work when the
        // activity is already closing.
        imageTab.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                refreshPlanState();
                // Maps the stored plan to its tile; with no plan (-1) or an unknown index the
                // first tile is shown.
                switch (studyPlanIndex) {
                    case 1:
                        selectCartoon(cartoon2);
                        break;
                    case 2:
                        selectCartoon(cartoon3);
                        break;
                    case 0:
                    default:
                        selectCartoon(cartoon1);
                        break;
                }
            }
        }, 100);
        adapter = new LearnPlanAdapter(this);
        listView.setAdapter(adapter);
        // Tile labels come from the three plan objects in the fixed order 30, 10, 5 days.
        cartoon1Title.setText(JKApplication.instance().getLearnDataMrg().get30Day().getTitle());
        cartoon1Text.setText(JKApplication.instance().getLearnDataMrg().get30Day().getText());

        cartoon2Title.setText(JKApplication.instance().getLearnDataMrg().get10Day().getTitle());
        cartoon2Text.setText(JKApplication.instance().getLearnDataMrg().get10Day().getText());

        cartoon3Title.setText(JKApplication.instance().getLearnDataMrg().get5Day().getTitle());
        cartoon3Text.setText(JKApplication.instance().getLearnDataMrg().get5Day().getText());
    }

    private int getStudyPlanIndex() {
        // Returns NO_PLAN_INDEX when the user has never joined a plan or has abandoned one.
        return getCommonPref().getInt("prefs_study_plan_index", NO_PLAN_INDEX);
    }

    private void updatePlanTitle() {
        // For a position outside 0 to 2, planTitle keeps its previous value.
        switch (imageTab.getCurrentPosition()) {
            case 0:
                planTitle = JKApplication.instance().getLearnDataMrg().get30Day().getTitle();
                break;
            case 1:
                planTitle = JKApplication.instance().getLearnDataMrg().get10Day().getTitle();
                break;
            case 2:
                planTitle = JKApplication.instance().getLearnDataMrg().get5Day().getTitle();
                break;
            default:
                break;
        }
    }

    /**
     * Label follows from stored plan and tab: stored 1 with tab 0 gives "更换计划", stored 1 with tab
     * 1 gives "去练习", and no stored plan gives "我要参加".
     */
    private void refreshPlanState() {
        studyPlanIndex = getStudyPlanIndex();
        for (int i = 0; i < checkViews.size(); i++) {
            // With NO_PLAN_INDEX no index matches, so every check mark is hidden.
            if (i == studyPlanIndex) {
                checkViews.get(i).setVisibility(View.VISIBLE);
            } else {
                checkViews.get(i).setVisibility(View.GONE);
            }
        }
        if (studyPlanIndex != NO_PLAN_INDEX && imageTab != null && imageTab.getCurrentPosition() != studyPlanIndex) {
            planBtn.setText("更换计划");
            listView.setAlpha(0.7F);
        } else if (studyPlanIndex != NO_PLAN_INDEX) {
            planBtn.setText("去练习");
            listView.setAlpha(0.7F);
        } else {
            listView.setAlpha(1F);
            planBtn.setText("我要参加");
        }
        updatePlanTitle();
        // Rebuilds the menu so onCreateOptionsMenu shows or hides the abandon item for the new
        // studyPlanIndex.
        invalidateOptionsMenu();
    }

    /**
     * Stores the plan object for the current tab, using the same position-to-plan mapping as
     * updatePlanTitle; other positions store nothing.
     */
    private void savePlanForCurrentTab() {
        switch (imageTab.getCurrentPosition()) {
            case 0:
                JKApplication.instance().getLearnDataMrg().savePlanObj(JKApplication.instance().getLearnDataMrg().get30Day());
                break;
            case 1:
                JKApplication.instance().getLearnDataMrg().savePlanObj(JKApplication.instance().getLearnDataMrg().get10Day());
                break;
            case 2:
                JKApplication.instance().getLearnDataMrg().savePlanObj(JKApplication.instance().getLearnDataMrg().get5Day());
                break;
            default:
                break;
        }
    }

    /**
     * Saves the current tab as the joined plan. It relies on planTitle already matching that tab,
     * which the last refreshPlanState ensured. The final refresh turns the button to "去练习".
     */
    private void joinPlan() {
        int planIndex = imageTab.getCurrentPosition();
        getCommonPref().putInt("prefs_study_plan_index", planIndex);
        getCommonPref().putString("prefs_study_plan_title", planTitle);
        ToastUtils2.show("参加成功");
        EventTracker.onEvent(JKApplication.instance(), "v661_plan_join", "参加计划—" + planTitle);
        savePlanForCurrentTab();
        refreshPlanState();
    }


    /**
     * Chooses an action from the label refreshPlanState last set, so the label strings and these
     * substrings must stay in step.
     */
    @OnClick(R.id.activity_learn_plan_btn_bg)
    public void onBtnClick() {
        if (planBtn.getText().toString().contains("去练习")) {
            int testingType = getCommonPref().getInt("last_tab_testing_index", 0);

            Intent intent = new Intent(this, SlidingMainActivity.class);
            intent.putExtra("destination_tab", "destination_testing");
            intent.putExtra("destination_testing_type", "course");
            intent.putExtra("destination_testing_subject",
                    testingType >= 3 ? 3 : 0);
            startActivity(intent);
        } else if (planBtn.getText().toString().contains("参加")) {
            joinPlan();
        } else if (planBtn.getText().toString().contains("更换")) {
            showChangePlanDialog();
        }
    }

    /**
     * Confirmation returns through onPositiveButtonClicked with CHANGE_REQUEST_CODE; cancelling
     * leaves the stored plan as it was.
     */
    private void showChangePlanDialog() {
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage("确认更改计划为-" + planTitle)
                .setTitle(R.string.warm_tips)
                .setPositiveButtonText(R.string.ok)
                .setNegativeButtonText(R.string.cancel).setRequestCode(CHANGE_REQUEST_CODE)
                .show();
    }


    @OnClick({R.id.activity_learn_cartoon1, R.id.activity_learn_cartoon2, R.id.activity_learn_cartoon3})
    public void onCartoonClick(View v) {
        selectCartoon(v);
    }

    /**
     * Sets the tab position before refreshPlanState, because the refresh compares that position
     * with the stored plan to pick the label and the title.
     */
    private void selectCartoon(View v) {
        highlightCartoon(v);
        switch (v.getId()) {
            case R.id.activity_learn_cartoon1:
                adapter.setContents(JKApplication.instance().getLearnDataMrg().get30Day().getList());
                adapter.notifyDataSetChanged();
                imageTab.setCurrentPosition(0);
                break;
            case R.id.activity_learn_cartoon2:
                adapter.setContents(JKApplication.instance().getLearnDataMrg().get10Day().getList());
                adapter.notifyDataSetChanged();
                imageTab.setCurrentPosition(1);
                break;
            case R.id.activity_learn_cartoon3:
                adapter.setContents(JKApplication.instance().getLearnDataMrg().get5Day().getList());
                adapter.notifyDataSetChanged();
                imageTab.setCurrentPosition(2);
                break;
        }
        refreshPlanState();
    }

    private boolean showAbandonPlanDialog() {
        // Reads the in-memory index from the last refresh, not the preferences, so the result
        // matches what the menu shows.
        boolean isOn = studyPlanIndex != NO_PLAN_INDEX;
        if (isOn) {
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setMessage("确认放弃当前计划吗？")
                    .setTitle(R.string.warm_tips)
                    .setPositiveButtonText(R.string.ok)
                    .setNegativeButtonText(R.string.cancel).setRequestCode(ABANDON_REQUEST_CODE)
                    .show();
        }
        return isOn;
    }

    private void animateUnselect(final View view) {
        // Stops any running animation first; a tile that is not selected needs no unselect
        // animation and returns here.
        view.clearAnimation();
        if (!view.isSelected()) {
            return;
        }
        normalAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The selected flag flips when the animation starts, so a quick second call sees
                // the new state.
                view.setSelected(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(normalAnim);
    }

    private void animateSelect(final View view) {
        view.clearAnimation();
        if (view.isSelected()) {
            return;
        }
        selectAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setSelected(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(selectAnim);
    }


    private void highlightCartoon(View view) {
        // Tapping the already highlighted tile does nothing; otherwise every tile is unselected,
        // and the target, being unselected, skips animateUnselect.
        if (view.isSelected()) {
            return;
        }
        for (View item : cartoonViews) {
            animateUnselect(item);
        }
        animateSelect(view);
    }

    private void clearPlan() {
        // Resets both preference keys and the saved plan object; callers must call
        // refreshPlanState or joinPlan afterwards to update the screen.
        getCommonPref().putInt("prefs_study_plan_index", NO_PLAN_INDEX);
        getCommonPref().putString("prefs_study_plan_title", null);
        JKApplication.instance().getLearnDataMrg().savePlanObj(null);
    }

    @Override
    protected int homeAsUpIndicator() {
        return R.drawable.nav_icon_back_white;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_abandon, menu);
        MenuItem item = menu.findItem(R.id.menu_abandon);
        // A custom action view does not route clicks to onOptionsItemSelected, so its own listener
        // opens the abandon dialog.
        if (studyPlanIndex != NO_PLAN_INDEX) {
            View view = getLayoutInflater().inflate(R.layout.layout_menu_text, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAbandonPlanDialog();
                }
            });
            item.setActionView(view);
        }
        // The abandon item exists only while a plan is stored.
        item.setVisible(studyPlanIndex != NO_PLAN_INDEX);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        switch (i) {
            case R.id.menu_abandon:
                showAbandonPlanDialog();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.activity_learn_alarm)
    public void onAlarmClick() {
        Intent intent = new Intent(this, ClockMainAct.class);
        startActivity(intent);
        EventTracker.onEvent(JKApplication.instance(), "540_alarm_enter", "学习计划");
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        switch (requestCode) {
            case ABANDON_REQUEST_CODE:
                EventTracker.onEvent(JKApplication.instance(), "v661_plan_join", "放弃计划");
                clearPlan();
                refreshPlanState();
                break;
            case CHANGE_REQUEST_CODE:
                clearPlan();
                joinPlan();
                break;
        }
    }
}
