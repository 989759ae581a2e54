/*
 * Builds the intensive practice menu for one subject and car type. The menu has a fixed
 * difficult-questions entry plus one row per question classification from
 * QuestionClassificationDao. BbsBaseActivity supplies the layout id hook and the title bar, and
 * initViews does all of the wiring. Clicks go to listener classes that get this activity and
 * either the subject or the row's classification.
 */
package cn.branonex.drivingtest.ui.question;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.question.QuestionClassification;
import cn.branonex.drivingtest.model.question.QuestionClassificationDao;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.utils.common.AppUtils;
import cn.branonex.drivingtest.widget.TitleLayout;

import java.util.ArrayList;

public class StrengthenGuideActivity extends BbsBaseActivity {

    public static final String EXTRA_KM = "km";

    Activity activity;
    int km;

    private ViewGroup container;
    private View difficultGroup;

    private View difficultType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_strengthen_guide;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initViews() {
        // Colours the whole window background, reached through the root view of a view in this
        // layout.
        findViewById(R.id.randomViewInMainLayout).getRootView().setBackgroundColor(getResources().getColor(R.color.homepage_bg_color));
        activity = this;
        getTitleLayout().addImageButton(TitleLayout.Position.HORIZONTAL_LEFT, new StrengthenBackListener(this)).setImageResource(R.drawable.g_top_back_icon_selector);
        container = findViewById(R.id.container);
        difficultGroup = findViewById(R.id.difficul_group);
        difficultType = findViewById(R.id.difficul_type);
        // The subject defaults to 1 when the extra is missing; it is used for both the difficult
        // entry and the classification list.
        km = getIntent().getIntExtra(EXTRA_KM, 1);
        getTitleLayout().setTitle("强化练习");
        difficultGroup.setOnClickListener(new StrengthenDifficultClickListener(this, km));

        int carType = AppUtils.getCarType(this);

        ArrayList<QuestionClassification> list = QuestionClassificationDao.getDataList(km, carType);
        // A null list hides the classification section; an empty list leaves it visible with no
        // rows.
        if (list == null) {
            difficultType.setVisibility(View.GONE);
        } else {

            for (int i = 0; i < list.size(); i++) {
                final QuestionClassification data = list.get(i);
                View view = View.inflate(activity, R.layout.row_classification, null);
                TextView type = view.findViewById(R.id.row_01);
                TextView title = view.findViewById(R.id.row_02);
                TextView count = view.findViewById(R.id.row_03);
                View line = view.findViewById(R.id.line);
                // Rows are numbered from 1 in list order.
                type.setText(String.valueOf(i + 1));
                title.setText(data.getTitle());
                count.setText(data.getCount() + "题");
                // Every row but the last gets the middle background and a divider. The last row
                // gets the footer background and no divider, so a single-item list shows only the
                // footer style.
                if (i < list.size() - 1) {
                    view.setBackgroundResource(R.drawable.selector_shape_list_center_white_bg);
                    line.setVisibility(View.VISIBLE);
                } else {
                    line.setVisibility(View.GONE);
                    view.setBackgroundResource(R.drawable.selector_shape_list_foot_white_bg);
                }
                view.setOnClickListener(new StrengthenItemClickListener(this, data));
                container.addView(view);
            }
        }
    }

}
