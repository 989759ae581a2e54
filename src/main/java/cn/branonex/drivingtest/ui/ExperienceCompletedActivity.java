/*
 * Shows a summary after a VIP trial. All values come from intent extras set by start. The screen
 * shows how many students have opened VIP and how many questions were trimmed. It also turns the
 * trimmed count into minutes saved, at one minute per question, and colours that figure. Tapping
 * the open VIP row logs two statistics events tagged with the source and subject name. If the user
 * is logged in, the payment dialog opens. If not, the login check runs and the dialog is not
 * opened on that tap.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.ui.vip.VipPayDialogActivity;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.NumberUtils;
import cn.branonex.drivingtest.utils.StatisticsUtils;

public class ExperienceCompletedActivity extends BaseActivity {

    public final static String EXTRA_COUNT = "count";
    public final static String EXTRA_STREAMLINE_COUNT = "streamlineCount";
    public final static String EXTRA_SUBJECT = "subject";
    public final static String EXTRA_FROM_TYPE = "fromType";
    public final static String EXTRA_SOURCE = "source";
    public final static String EXTRA_TOTAL_COUNT = "totalCount";

    /**
     * Only this method knows the extra keys, so callers should use it rather than build the intent
     * themselves; CLEAR_TOP closes any activities above an existing instance in the task.
     */
    public static void start(Activity from, int count, int streamlineCount, int subject, int fromType, String source, int totalCount) {
        Intent starter = new Intent(from, ExperienceCompletedActivity.class);
        starter.putExtra(EXTRA_COUNT, count);
        starter.putExtra(EXTRA_STREAMLINE_COUNT, streamlineCount);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        starter.putExtra(EXTRA_SUBJECT, subject);
        starter.putExtra(EXTRA_FROM_TYPE, fromType);
        starter.putExtra(EXTRA_SOURCE, source);
        starter.putExtra(EXTRA_TOTAL_COUNT, totalCount);
        from.startActivity(starter);
    }

    private TextView answerCountView;
    private TextView saveTimeView;
    private TextView saveTimeCanView;

    private int subject;
    private int fromType;

    //用于统计来源
    private String sourceName;

    private LinearLayout openVipLayout;

    private TextView alreadyOpenView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experiencecompleted);
        Toolbar mToolBar = findViewById(R.id.abs_toolbar);
        this.setSupportActionBar(mToolBar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("VIP课程");
        getIntent().getIntExtra(EXTRA_COUNT, 0);
        int streamlineCount = getIntent().getIntExtra(EXTRA_STREAMLINE_COUNT, 0);
        // When the subject extra is missing it defaults to 1, which getSubjectName maps to 科一;
        // every other value maps to 科四.
        subject = getIntent().getIntExtra(EXTRA_SUBJECT, 1);
        fromType = getIntent().getIntExtra(EXTRA_FROM_TYPE, 0);
        sourceName = getIntent().getStringExtra(EXTRA_SOURCE);
        answerCountView = findViewById(R.id.tvAnwserQuestionCount);
        saveTimeView = findViewById(R.id.tvSaveTime);
        saveTimeCanView = findViewById(R.id.tvSaveTimeCan);
        openVipLayout = findViewById(R.id.ll_open_vip);
        alreadyOpenView = findViewById(R.id.tv_already_open_number);
        int totalCount = getIntent().getIntExtra(EXTRA_TOTAL_COUNT, 0);
        // For example, a total count of 250 gives 已有 250位学员 开通.
        String numTag = "已有 " + totalCount + "位学员 开通";
        alreadyOpenView.setText(numTag);
        String countText = "专家已帮您精简" + streamlineCount + "题";
        answerCountView.setText(countText);

        String saveTimeStr = "如果1道题=1分钟, 你已节约" + streamlineCount + "分钟";
        // timeTag is exactly the end of saveTimeStr, so the span starts at the length difference:
        // with streamlineCount 12 the tag 节约12分钟 is 6 characters long and the last 6 characters
        // are coloured.
        String timeTag = "节约" + streamlineCount + "分钟";
        // Highlight the trailing "saved N minutes" part
        NumberUtils.setColorSpan(saveTimeView, saveTimeStr, saveTimeStr.length() - timeTag.length(), saveTimeStr.length(), getResources().getColor(R.color.color_e3bb67));
        // Prepending the empty string turns the int into text, so the TextView gets a String
        // rather than an int resource id.
        saveTimeCanView.setText("" + streamlineCount + "分钟, 可以......");
        openVipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both events are sent on every tap, before the login check, so they count taps by
                // logged out users too.
                StatisticsUtils.onEvent(JKApplication.getInstance(), "678_vip_open", sourceName + "-" + getSubjectName());
                StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_open", sourceName + "-" + getSubjectName() + "-" + "体验完成");
                // When not logged in, checkLogin runs and nothing here reacts to a later login, so
                // the user has to tap again to reach openVip.
                if (LoginUtils.isLogin()) {

                    openVip();

                } else {
                    LoginUtils.checkLogin(mContext);
                }
            }
        });
    }

    /**
     * Opens the payment dialog with the subject, an empty second argument and the fromType extra,
     * then sends the 678_vip_open event with the same source-subject label as the click handler.
     */
    private void openVip() {
        String subjectName = subject == 1 ? "科一" : "科四";
        VipPayDialogActivity.start(this, subject, "", fromType);
        StatisticsUtils.onEvent(JKApplication.getInstance(), "678_vip_open", sourceName + "-" + subjectName);
    }

    /**
     * Maps subject 1 to 科一 and any other value to 科四, for the labels in the statistics events.
     */
    public String getSubjectName() {
        return subject == 1 ? "科一" : "科四";
    }
}
