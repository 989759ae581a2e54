/*
 * Shows one knowledge point: its name as the title, its description as HTML in a WebFragment, and
 * a button counting the related questions stored locally for the current subject and car type.
 * onCreate binds the views and runs initUI, which reads the model and course from the intent,
 * renders the page and loads the question ids. Tapping the button turns those ids into a database
 * query and opens SpecialPracticeActivity with the questions it returns. questionIds is replaced
 * by an empty list when there is no model or the lookup fails, so startPractice never sees null.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.TestDescriptionModel;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.question.SpecialPracticeActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class TestDescriptionActivity extends BaseActionBarActivity {

    /**
     * Intent keys shared by enter and initUI; the model travels as a Parcelable and the course as
     * an int.
     */
    public static final String EXTRA_TESTDESCRIPTIONMODEL = "content";
    public static final String EXTRA_COURSE = "course";

    @Bind(R.id.tvQuestion)
    Button tvQuestion;

    private TestDescriptionModel model;
    private int course;

    private List<Integer> questionIds;

    /**
     * Subject and car type are turned into strings by concatenation before the lookup; the subject
     * comes from getSubjectType, so course must already be read.
     */
    private void loadQuestionIds(String knowledgeId) {
        questionIds = JKApplication.instance().getDbAccessor().getKnowledgeQuestionIds(
                "" + getSubjectType(),
                "" + AppPrefs.getInstance().getCarType(),
                knowledgeId);
    }

    private void startPractice() {
        Integer[] integers = questionIds.toArray(new Integer[questionIds.size()]);
        // An empty id list shows a toast and opens nothing.
        if (integers.length == 0) {
            ToastUtils2.showMessage("没有题库哦");
            return;
        }
        // ids are joined as "id1","id2",... for the database query
        StringBuilder idsString = new StringBuilder();
        for (Integer questionId : integers) {
            idsString.append("\"").append(questionId).append("\"").append(",");
        }
        // Drops the trailing comma. The empty check above guarantees at least one id, so ids 5 and
        // 9 become "5","9".
        idsString.deleteCharAt(idsString.length() - 1);

        // The toolbar's current title text, set in initUI from the model name or the fallback, is
        // passed on as the practice screen's title.
        startActivity(SpecialPracticeActivity.getIntent(
                this,
                JKApplication.instance().getDbAccessor().queryQuestionsByIds(
                        "" + getSubjectType(),
                        "" + AppPrefs.getInstance().getCarType(),
                        idsString.toString(),
                        String.valueOf(PracticeMode.NewAddServentyPracticeMode.index())
                ),
                mToolbarTitle.getText().toString()
        ));
    }

    public static void enter(Activity activity, TestDescriptionModel model, int course) {
        Intent intent = new Intent(activity, TestDescriptionActivity.class);
        intent.putExtra(EXTRA_TESTDESCRIPTIONMODEL, model);
        intent.putExtra(EXTRA_COURSE, course);
        activity.startActivity(intent);
    }

    private void initUI() {
        setSupportActionBar((androidx.appcompat.widget.Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        model = getIntent().getParcelableExtra(EXTRA_TESTDESCRIPTIONMODEL);
        if (model != null && StringUtils.isNotEmpty(model.name)) {
            setTitle(model.name);
        } else {
            setTitle("考点");
        }
        // Falls back to 1 when the intent has no course.
        course = getIntent().getIntExtra(EXTRA_COURSE, 1);

        if (model != null) {
            // The description is wrapped in a full HTML page whose viewport disables zoom and
            // whose img rule limits images to the page width. Five line breaks pad the end of the
            // body.
            String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style>" + "<title>" + model.name + "</title></head><body>" + model.description + "</br></br></br></br></br></body></html>";
            WebFragment fragment = WebFragment.newInstanceFromTextOptions(html, false, true);
            try {
                // commitAllowingStateLoss lets the transaction go through even after state is
                // saved; any other exception is printed and the page stays empty.
                getSupportFragmentManager().beginTransaction().replace(R.id.apply_web_container, fragment, "vp_detail_web").commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadKnowledgeQuestions();
        }
        // Null here means there was no model or the lookup threw, so the button is hidden.
        if (questionIds == null) {
            questionIds = new ArrayList<Integer>();
            tvQuestion.setVisibility(View.GONE);
        } else {
            // For example, 12 ids give the label "相关考题 (12) ".
            tvQuestion.setText("相关考题 (" + questionIds.size() + ") ");
        }
        tvQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent(
                        JKApplication.instance(),
                        "686_practice_knowledge_click",
                        "查看试题");
                startPractice();
            }
        });
    }

    /**
     * Maps the course to its database subject value: Subject_4 and Subject_1 use their own
     * databaseValue, and any other course gives 1.
     */
    private int getSubjectType() {
        return course == SubjectType.Subject_4.value() ? SubjectType.Subject_4.databaseValue() : (course == SubjectType.Subject_1.value() ? SubjectType.Subject_1.databaseValue() : 1);
    }

    /**
     * Any exception from the lookup is swallowed and questionIds stays null, which initUI then
     * treats as no questions.
     */
    private void loadKnowledgeQuestions() {
        try {
            loadQuestionIds(model.knowledgeId);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testdescription);
        ButterKnife.bind(this);
        initUI();
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super clears the bound button field.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
