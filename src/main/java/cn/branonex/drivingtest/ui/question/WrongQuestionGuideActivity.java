/*
 * Lists the wrong questions saved for one subject, grouped by type, with a leading row for all of
 * them and a switch for auto-delete. initViews wires the title, delete button, difficult entry and
 * toggle; the toggle starts from the auto_delete_error preference. onResume clears the container
 * and rebuilds the rows from DataManager each time the screen returns, so counts follow changes
 * made on other screens. Each entry of getWrongTypeStats is a comma-separated type id and count.
 */
package cn.branonex.drivingtest.ui.question;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.data.DataManager;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.ui.question.util.WrongTypeNames;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.PreferenceUtils;
import cn.branonex.drivingtest.widget.TitleLayout;

import java.util.List;

public class WrongQuestionGuideActivity extends BbsBaseActivity {

    public static final String EXTRA_KM = "km";

    Activity activity;
    int km;

    private JKApplication app;
    DataManager dataManager;

    private TitleLayout titleLayout;
    ViewGroup container;
    private View difficultGroup;
    private Button deleteButton;
    private View autoDeleteGroup;
    private ToggleButton autoDeleteToggle;

    private View guideView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wrong_question_guide;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initViews() {
        findViewById(R.id.randomViewInMainLayout).getRootView().setBackgroundColor(getResources().getColor(R.color.homepage_bg_color));
        activity = this;
        app = (JKApplication) getApplication();
        dataManager = app.getDataManager();
        autoDeleteGroup = findViewById(R.id.setting_auto_delete_group);
        autoDeleteToggle = findViewById(R.id.setting_auto_delete_enable_checkBox);
        getTitleLayout().addImageButton(TitleLayout.Position.HORIZONTAL_LEFT, new WrongQuestionBackListener(this)).setImageResource(R.drawable.g_top_back_icon_selector);
        getTitleLayout().setTitle("错题巩固");
        deleteButton = findViewById(R.id.delete);
        container = findViewById(R.id.container);
        difficultGroup = findViewById(R.id.difficul_group);
        km = getIntent().getIntExtra(EXTRA_KM, 1);
        difficultGroup.setOnClickListener(new StrengthenDifficultClickListener(this, km));
        deleteButton.setOnClickListener(new WrongQuestionDeleteListener(this));
        // Defaults to off when the preference was never stored.
        boolean autoDelete = PreferenceUtils.getBoolean(this, "auto_delete_error", false);
        autoDeleteToggle.setChecked(autoDelete);
        autoDeleteToggle.setOnCheckedChangeListener(new AutoDeleteCheckedListener(this));
    }


    @Override
    protected void onResume() {
        // Clearing before the refresh keeps rows from piling up on every resume.
        container.removeAllViews();
        refreshWrongList();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        container.removeAllViews();
        super.onDestroy();
    }

    final void refreshWrongList() {
        // Field 0 of each entry is the type id and field 1 the count; a count that isn't a number
        // throws NumberFormatException.
        List<String> typeList = dataManager.getWrongTypeStats(km);
        if (typeList.size() > 0) {
            int total = 0;
            for (String t : typeList) {
                // Sums every type's count for the all-questions row, e.g. counts 3 and 4 give 7.
                total += Integer.valueOf(t.split(",")[1]);
            }
            // Starting at -1 adds the all-questions row first. That row has no type id, so its
            // click listener gets null. Shown numbers run from 1 because the label is i + 2.
            for (int i = -1; i < typeList.size(); i++) {
                View view = View.inflate(activity, R.layout.row_classification, null);
                TextView type = view.findViewById(R.id.row_01);
                TextView title = view.findViewById(R.id.row_02);
                TextView count = view.findViewById(R.id.row_03);
                String typeId = null, countText = null, name = null;
                if (i != -1) {
                    String[] array = typeList.get(i).split(",");
                    typeId = array[0];
                    countText = array[1];
                    // The display name depends on both the type id and the subject.
                    name = WrongTypeNames.getName(Integer.valueOf(typeId), km);
                } else {
                    countText = String.valueOf(total);
                    name = "全部错题";
                }
                type.setText(String.valueOf(i + 2));
                title.setText(name);
                count.setText(countText + "题");
                final String id = typeId;
                view.setOnClickListener(new WrongTypeItemClickListener(this, id));
                container.addView(view);
            }
            autoDeleteGroup.setVisibility(View.VISIBLE);
        } else {
            // With no wrong questions, the auto-delete switch and delete button are hidden and a
            // centred message takes the list's place.
            autoDeleteGroup.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            TextView tv = new TextView(activity);
            tv.setGravity(Gravity.CENTER);
            tv.setText("你还没答错过题哦");
            tv.setTextColor(0xff666666);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setBackgroundResource(R.drawable.shape_rounded_corner_white_bottom_bg);
            // 10 dp converted to pixels for the current screen density.
            int padding = DensityUtils.dip2px(this, 10f);
            tv.setPadding(padding, padding, padding, padding);
            container.addView(tv);
        }
    }
}
