/*
 * Shows the start screen for a full mock exam and opens either VipExamActivity or
 * SprintExamActivity from it. onCreate reads the subject and the "open_type" string, then derives
 * question count, duration and pass score from the stored car type and subject and renders them
 * with blue highlighted numbers. onResume refreshes the user's name and avatar, or wires them to
 * the login flow, works out today's best score from stored exam records, and toggles the
 * stage-passed badge. A broadcast with the ACTION_VIP_EXAM_GOOD action, added in registerReceiver,
 * closes the screen.
 */
package cn.branonex.drivingtest.ui.vip;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.app.AppFlags;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.question.BisExamRecord;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.question.ExamActivity;
import cn.branonex.drivingtest.utils.CarTypeRegistry;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.ContentUtils;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;

import com.avast.android.dialogs.iface.ISimpleDialogListener;

import java.util.List;

public class VipExamGuideActivity extends BaseActionBarActivity implements View.OnClickListener, ISimpleDialogListener {
    TextView nameView;
    SubjectType subject;
    /**
     * The same key is used to read the subject here and to pass it on to the exam screens.
     */
    public static final String EXTRA_SUBJECT = "subject";
    private JKApplication app;
    private DbAccessor examRecordDao;
    int carType;
    private Button fullSimulationButton; //全真模拟考试
    private TextView questionCountView;//题目个数
    private TextView timeView;//考试时长
    private TextView standardView;//考试标准
    private TextView certTypeView;//证件
    private ImageView avatarView;//头像
    private ImageView stageBadgeView;//pass标记
    private View recordView;
    private View statisticView;
    private View topView;

    /**
     * Chooses between the VIP exam and the sprint exam; it is set once in onCreate.
     */
    private boolean isVipMode = false;

    @Override
    protected void doReceive(Intent intent) {
        // Closes the guide when the VIP exam broadcast arrives; any other action is ignored.
        if(intent != null && "cn.branonex.drivingtest.ACTION_VIP_EXAM_GOOD".equals(intent.getAction())) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exam_guide_full_simulation) {
            Intent intent;
            // Both exam screens get the same subject extra, unfinished_priority off and request
            // code 1000.
            if(isVipMode) {
                intent = new Intent(this, VipExamActivity.class);
            } else {
                intent = new Intent(this, SprintExamActivity.class);
            }

            intent.putExtra(EXTRA_SUBJECT, subject.value());
            intent.putExtra("unfinished_priority", false);
            startActivityForResult(intent, 1000);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_exam_guide);
        Toolbar mToolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing extra falls back to subject value 1.
        subject = SubjectType.fromValue(getIntent().getIntExtra(EXTRA_SUBJECT, 1));

        // equalsIgnoreCase also accepts "VIP" or "vip", and a null value gives false, so sprint
        // mode is the default.
        isVipMode = "Vip".equalsIgnoreCase(getStringFromBundle("open_type"));
        app = (JKApplication) getApplication();
        examRecordDao = app.getDbAccessor();


        stageBadgeView = findViewById(R.id.ivHG);
        avatarView = findViewById(R.id.exam_guide_avatar);
        nameView = findViewById(R.id.exam_guide_name);
        fullSimulationButton = findViewById(R.id.exam_guide_full_simulation);
        questionCountView = findViewById(R.id.exam_guide_question_count);
        timeView = findViewById(R.id.exam_guide_time);
        certTypeView = findViewById(R.id.exam_guide_cert_type);
        standardView = findViewById(R.id.exam_guide_standard);
        recordView = findViewById(R.id.exam_guide_record);
        statisticView =  findViewById(R.id.exam_guide_statistic);
        topView = findViewById(R.id.exam_guide_top);

        if(isVipMode) {
            fullSimulationButton.setText("开始模考");
        }

        // carType picks the exam layout below, the certificate label, and the score doubling rule
        // in onResume.
        carType = getCommonPref().getCarType();

        setTitle(isVipMode ? "智能模拟考试" : "考前冲刺");

        // Defaults of 100 questions, 90 minutes and pass score 90 hold unless the switch overrides
        // them; e.g. car type 64 keeps 100 questions but gets 60 minutes and a pass score of 80.
        String questionNum = "100";
        String minute = "90";
        int passScore = 90;
        // Question count, duration and pass score depend on the licence type and the subject
        switch (carType) {
            case 64:
                minute = "60";
                passScore = 80;
                break;
            case 256:
                break;
            case 128:
            case 32:
            case 16:
                questionNum = "90";
                minute = "60";
                passScore = 80;
                break;
            case 512:
                questionNum = "85";
                minute = "60";
                passScore = 80;
                break;
            // For other car types the subject decides: subject 1 with car type 8 gives 50
            // questions in 30 minutes, any other subject 1 keeps 100 questions with 45 minutes,
            // subject 4 gives 50 in 30, and any other subject blanks both values.
            default:
                if (subject == SubjectType.Subject_1) {
                    if (carType == 8) {
                        questionNum = "50";
                        minute = "30";
                    } else {
                        minute = "45";
                    }
                } else if (subject == SubjectType.Subject_4) {
                    questionNum = "50";
                    minute = "30";
                } else {
                    questionNum = "";
                    minute = "";
                }
                break;
        }
        SpannableString questions = new SpannableString(getString(R.string.question_num, questionNum));
        // The blue span covers the first questionNum.length() characters, so it relies on the
        // formatted text starting with the count; a blank count gives an empty span.
        questions.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_blue)), 0, questionNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        questionCountView.setText(questions);
        SpannableString minutes = new SpannableString(getString(R.string.minute_num, minute));
        minutes.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_blue)), 0, minute.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeView.setText(minutes);
        // The total is fixed at 100, while the pass score is either 90 or 80.
        SpannableString standard = new SpannableString(getString(R.string.exam_guide_standard_msg, 100, passScore));
        // These fixed offsets color characters 2–4 and 7–8 of the formatted message, matching a
        // three-digit total and a two-digit pass score; changing the string resource or the digit
        // counts shifts the highlight.
        standard.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_blue)), 2, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        standard.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_blue)), 7, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        standardView.setText(standard);
        if (carType == 1) {
            certTypeView.setText(getString(R.string.exam_guide_car_type_msg, "小车C1/C2/C3"));
        } else if (carType == 4) {
            certTypeView.setText(getString(R.string.exam_guide_car_type_msg, "A2/B2"));
        } else if (carType == 2) {
            certTypeView.setText(getString(R.string.exam_guide_car_type_msg, "A1/A3/B1"));
        } else if (carType == 8) {
            certTypeView.setText(getString(R.string.exam_guide_car_type_msg, "D/E/F"));
        } else {
            // Car types without a fixed label here are looked up in CAR_TYPE_NAMES and passed
            // through ContentUtils.safeText.
            certTypeView.setText(ContentUtils.safeText(CarTypeRegistry.CAR_TYPE_NAMES.get(carType)));
        }

        fullSimulationButton.setOnClickListener(this);
        topView.setOnClickListener(this);
        statisticView.setOnClickListener(this);
        recordView.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Only dialogs opened with examDialogRequestCode start the base ExamActivity, with the
        // same extras and request code as the simulation button.
        if (requestCode == examDialogRequestCode) {
            Intent intent = new Intent(this, ExamActivity.class);
            intent.putExtra(EXTRA_SUBJECT, subject.value());
            intent.putExtra("unfinished_priority", false);
            startActivityForResult(intent, 1000);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void onResume() {
        super.onResume();
        UserInfo userInfo = getUserPref().getUserInfo();
        // The profile is shown only when the user is logged in and stored user info exists.
        if (getUserPref().isLogin() && userInfo != null) {
            ImageLoader2.displayImage(ImageUrlBuilder.buildSizedUrl(ImageUrlBuilder.TYPE_AVATAR, userInfo.getAvatar()), avatarView, true, true, cn.branonex.drivingtest.R.drawable.exam_avatar_default, null);
            nameView.setText(userInfo.getNick());
            nameView.setTextColor(getResources().getColor(android.R.color.black));
            // Clearing the listeners drops any login handler attached on an earlier resume while
            // the user was logged out.
            nameView.setOnClickListener(null);
            avatarView.setOnClickListener(null);

            // Records are fetched by the subject's database value rather than its plain value.
            List<BisExamRecord> records = examRecordDao.getExamRecords(subject.databaseValue());
            int todayScore = 0;
            if (records != null && records.size() > 0) {
                // In score mode today's best is the highest exam_score; otherwise it is the
                // highest count of right answers, scaled below.
                if(AppFlags.isScoreMode()) {
                    for (BisExamRecord record : records) {
                        // The creation time is in seconds; multiplying by 1000L gives milliseconds
                        // for DateUtils.isToday, and the long literal keeps the product from
                        // overflowing int.
                        if (DateUtils.isToday(record.getCreate()*1000L)) {
                            if (record.getExam_score() > todayScore) {
                                todayScore = record.getExam_score();
                            }
                        }
                    }
                } else {
                    for (BisExamRecord record : records) {
                        if (DateUtils.isToday(record.getCreate()*1000L)) {
                            if (record.getRightQuestions() > todayScore) {
                                todayScore = record.getRightQuestions();
                            }
                        }
                    }
                    // For subject 4, and for subject 1 with car type 8, each question is worth two
                    // points, so 45 right answers become 90.
                    if (subject == SubjectType.Subject_4) {
                        todayScore = todayScore * 2;
                    } else if (subject == SubjectType.Subject_1 && carType == 8){
                        todayScore = todayScore * 2;
                    }
                }

                if (todayScore > 0) {
                    String scoreStr = todayScore + "分";
                    SpannableString todayRecord = new SpannableString(getString(R.string.exam_guide_today_record, scoreStr));
                    todayRecord.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_blue)), 6, 6 + scoreStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        } else {
            // Logged-out users see a login prompt, and tapping either the name or the avatar
            // starts the login flow.
            nameView.setText(R.string.click_to_login);
            nameView.setTextColor(getResources().getColor(cn.branonex.drivingtest.R.color.font_blue));
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginUtils.startLogin(VipExamGuideActivity.this);
                }
            };
            nameView.setOnClickListener(onClickListener);
            avatarView.setOnClickListener(onClickListener);
        }

        // The pass badge is read again from VipSubjectStageAgent for this subject on every resume.
        if(VipSubjectStageAgent.getInstance().hasPassedStage(subject.value())) {
            stageBadgeView.setVisibility(View.VISIBLE);
        } else {
            stageBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Request code that onPositiveButtonClicked checks for.
     */
    static final int examDialogRequestCode = 9;

    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        // Adds the action that doReceive looks for to the filter the base activity supplies.
        intentFilter.addAction("cn.branonex.drivingtest.ACTION_VIP_EXAM_GOOD");
        return true;
    }
}
