/*
 * Shows a page of tip labels, each drawn on a coloured oval, with click handlers that open
 * information articles by id. onCreate binds the views, collects the fourteen labels in tipViews
 * in top-then-bottom order and fills an eight-colour palette. It then gives each label the next
 * colour from nextColor. The handlers have the public void (View) shape that layout onClick
 * attributes require. openWebPage builds a WebActivity intent that carries the subject read from
 * ARG_SUBJECT.
 */
package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.bbs.InformationDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class AnswerTipsActivity extends BaseActionBarActivity {
    /**
     * Intent extra read only by openWebPage, which falls back to the Subject_1 value.
     */
    public final static String ARG_SUBJECT = "subject";
    @Bind(R.id.top_one)
    TextView topOne;
    @Bind(R.id.top_two)
    TextView topTwo;
    @Bind(R.id.top_three)
    TextView topThree;
    @Bind(R.id.top_four)
    TextView topFour;
    @Bind(R.id.top_five)
    TextView topFive;
    @Bind(R.id.top_six)
    TextView topSix;
    @Bind(R.id.top_seven)
    TextView topSeven;
    @Bind(R.id.top_eight)
    TextView topEight;
    @Bind(R.id.bottom_one)
    TextView bottomOne;
    @Bind(R.id.bottom_two)
    TextView bottomTwo;
    @Bind(R.id.bottom_three)
    TextView bottomThree;
    @Bind(R.id.bottom_four)
    TextView bottomFour;
    @Bind(R.id.bottom_five)
    TextView bottomFive;
    @Bind(R.id.bottom_six)
    TextView bottomSix;

    ArrayList<Integer> colors = new ArrayList<>();

    /**
     * Position of the next palette colour; nextColor advances it and wraps it.
     */
    int colorIndex = 0;

    /**
     * The order of this list fixes which colour each label receives.
     */
    List<TextView> tipViews = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_tips);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) this.findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.answer_tips);

        // With fourteen labels and eight colours, topOne to topEight take colours 0 to 7.
        // bottomOne to bottomSix wrap around to colours 0 to 5, purple through orange.
        tipViews.add(topOne);
        tipViews.add(topTwo);
        tipViews.add(topThree);
        tipViews.add(topFour);
        tipViews.add(topFive);
        tipViews.add(topSix);
        tipViews.add(topSeven);
        tipViews.add(topEight);
        tipViews.add(bottomOne);
        tipViews.add(bottomTwo);
        tipViews.add(bottomThree);
        tipViews.add(bottomFour);
        tipViews.add(bottomFive);
        tipViews.add(bottomSix);

        colors.add(getResources().getColor(R.color.special_tag_purple));
        colors.add(getResources().getColor(R.color.special_tag_green));
        colors.add(getResources().getColor(R.color.special_tag_red));
        colors.add(getResources().getColor(R.color.special_tag_blue));
        colors.add(getResources().getColor(R.color.special_tag_indigo));
        colors.add(getResources().getColor(R.color.special_tag_orange));
        colors.add(getResources().getColor(R.color.special_tag_pink));
        colors.add(getResources().getColor(R.color.special_tag_aqua));

        // Each label gets its own drawable, since one GradientDrawable per label carries its own
        // colour.
        for (int i = 0; i < tipViews.size(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setColor(nextColor());
            circle.setCornerRadius(99);
            circle.setShape(GradientDrawable.OVAL);
            circle.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            tipViews.get(i).setBackgroundDrawable(circle);
        }
    }

    /**
     * Returns the colour at colorIndex, then advances the index. When the index reaches the
     * palette size it resets to 0 first; for example, index 8 returns purple and leaves the index
     * at 1. An empty palette returns 0, the transparent colour int.
     */
    private int nextColor() {
        if (colors == null || colors.isEmpty()) {
            return 0;
        }
        if (colorIndex >= colors.size()) {
            colorIndex = 0;
        }
        return colors.get(colorIndex++);
    }


    /**
     * Each handler opens InformationDetailActivity with a fixed article id string and an empty
     * second argument.
     */
    public void onJiuJiaClick(View view) {
        InformationDetailActivity.enterActivity(this, "155661", "");
    }

    public void onSafeDistanceClick(View view) {
        InformationDetailActivity.enterActivity(this, "155475", "");
    }

    public void onRoadRulesClick(View view) {
        InformationDetailActivity.enterActivity(this, "156759", "");
    }

    public void onApplyAndUseClick(View view) {
        InformationDetailActivity.enterActivity(this, "156474", "");
    }

    public void onGuestureClick(View view) {
        InformationDetailActivity.enterActivity(this, "155348", "");
    }


    public void onRuleClick(View view) {
        InformationDetailActivity.enterActivity(this, "155313", "");
    }


    public void onSpeedLimitClick(View view) {
        InformationDetailActivity.enterActivity(this, "155471", "");
    }

    public void onRoadTranspotSafetyClick(View view) {
        InformationDetailActivity.enterActivity(this, "156771", "");
    }

    public void onPenalClick(View view) {
        InformationDetailActivity.enterActivity(this, "155773", "");
    }

    public void onForfeitClick(View view) {
        InformationDetailActivity.enterActivity(this, "155460", "");
    }

    public void onDateClick(View view) {
        InformationDetailActivity.enterActivity(this, "156768", "");
    }

    public void onMixupClick(View view) {
        InformationDetailActivity.enterActivity(this, "156770", "");
    }

    public void on2015Click(View view) {
        InformationDetailActivity.enterActivity(this, "155660", "");
    }

    public void onApplyAndUseClick2(View view) {
        InformationDetailActivity.enterActivity(this, "156479", "");
    }

    public void onApplyAndUseClick3(View view) {
        InformationDetailActivity.enterActivity(this, "156480", "");
    }

    public void onPunishClick(View view) {
        InformationDetailActivity.enterActivity(this, "155434", "");
    }

    public void onApplyAndUseClick4(View view) {
        InformationDetailActivity.enterActivity(this, "156481", "");
    }


    /**
     * Builds a WebActivity intent with the title, URL and share text, the overwrite-title flag,
     * tag 3 and the subject extra.
     */
    void openWebPage(String url, String title, String shareContent) {
        Intent it = new Intent(this, WebActivity.class);
        it.putExtra("title", title);
        it.putExtra("url", url);
        it.putExtra("extral_share_url", shareContent);
        it.putExtra("overrwrite_title", true);
        it.putExtra("extra_tag", 3);
        it.putExtra("extra_subject", this.getIntent().getIntExtra(ARG_SUBJECT, SubjectType.Subject_1.value()));
        this.startActivity(it);
    }
}
