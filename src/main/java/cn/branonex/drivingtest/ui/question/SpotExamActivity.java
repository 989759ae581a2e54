/*
 * Runs an exam over a fixed set of questions fetched by id for the chosen subject, and shows a
 * one-time tip banner. start launches the screen with the subject value and a false
 * "unfinished_priority" extra. onCreate lets the parent screen set up first, then shows the tip
 * only while a common-pref flag is unset, and sets that flag. getQuestionList picks one of two
 * hard-coded id lists by subject and loads those questions through mDbAccessor.
 */
package cn.branonex.drivingtest.ui.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.widget.TopTipView;

import java.util.ArrayList;

public class SpotExamActivity extends ExamActivity {

    TopTipView topTipView;

    public static void start(Context context, SubjectType subject) {
        Intent intent = new Intent(context, SpotExamActivity.class);
        // The subject travels as its value() form, and "unfinished_priority" is always false for
        // this screen.
        intent.putExtra("subject", subject.value());
        intent.putExtra("unfinished_priority", false);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is written as true right after the tip is shown, so the tip appears at most
        // once per preference store, not once per launch.
        boolean hasShow = getCommonPref().getBoolean("spot_question_toptip_hasshow_tag", false);
        if (!hasShow) {
            topTipView = findViewById(R.id.top_tip_view);
            // The notification view is hidden only on the launch that shows the tip; on later
            // launches it keeps whatever state the parent gave it.
            findViewById(R.id.open_notification_view).setVisibility(View.GONE);
            topTipView.showTip("专属考题押题卷已奉上，请小主笑纳~", this);
            getCommonPref().putBoolean("spot_question_toptip_hasshow_tag", true);
        }
    }

    @Override
    public boolean isFinishedEnabled() {
        return false;
    }

    @Override
    public ArrayList<BisQuestion> getQuestionList() {
        // This empty list is replaced in both branches below, so only the database lookup's result
        // is returned.
        ArrayList<BisQuestion> questions = new ArrayList<BisQuestion>();

        // Only Subject_1 gets the first id list; every other subject, Subject_4 included, falls
        // through to the second list.
        if (mSubject == SubjectType.Subject_1) {
            questions = mDbAccessor.getQuestionsByIds(mSubject.databaseValue(), "359,595,778,9,338,1203,1171,606,709,800,766,222,1333,770,264,585,967,371,888,2004,887,849,928,362,691,768,864,329,894,181,152,125,104,771,335,174,355,2002,2014,148,439,189,613,748,2009,742,701,464,159,1092,430,89,373,286,438,107,1136,1151,902,553,731,749,2059,132,248,1112,87,463,116,114,271,496,689,131,895,624,113,494,377,1164,517,459,813,734,1304,637,139,1246,140,812,516,284,1216,321,617,2023,247,541,210,645");
        } else {
            questions = mDbAccessor.getQuestionsByIds(mSubject.databaseValue(),  "2158,1821,2034,2459,1893,2120,1921,2455,2373,1735,1696,2203,1862,1773,1969,2285,1645,1651,1756,1937,1793,1984,1556,2503,1997,1746,1780,1676,2483,3020,1986,1688,2476,1686,1768,2222,1718,2315,3027,2508,2585,2266,2056,2354,1659,3039,2015,3011,2502,2521");
        }

        return questions;
    }
}
