/*
 * Builds a subject menu panel for the driving-test subjects. setSubject stores the subject and
 * fetches course data for the current car type. A usable response fills a container with
 * server-defined items and an exam-info banner; otherwise four fixed tag views are bound, with
 * labels, icons and click actions that depend on whether the subject value is 2 or something else.
 * Click handlers log analytics through trackEvent and open web pages or activities. The road-exam
 * paths show the host activity's tip dialog before an asynchronous call and dismiss it when the
 * result arrives, so tipActivity is state shared between the click and the callbacks.
 */
package cn.branonex.drivingtest.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.AppFlags;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.helper.lottie.LottieHelper;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.CourseData;
import cn.branonex.drivingtest.model.RoadExamInfo;
import cn.branonex.drivingtest.model.SubjectThreeItem;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.UserStatusData;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.AnswerQuestionSkillActivity;
import cn.branonex.drivingtest.ui.AnswerTipsActivity;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.SubjectVoiceActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.bbs.InformationDetailActivity;
import cn.branonex.drivingtest.ui.drivingcarlicense.RoadEMainPageActivity;
import cn.branonex.drivingtest.ui.learning.LeaningSkillActivity;
import cn.branonex.drivingtest.ui.question.PicMarkAct;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.ExamModeHelper;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.GlideHelper.GlideImageLoader;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

/**
 * Compound view whose children come from layout_subject_three. Its content stays unbound until
 * setSubject triggers the course-data request.
 */
public class ThreeTagView extends LinearLayout {

    /**
     * The three fixed tags are bound by bindTagViews. The open* methods also read their current
     * text and use it as analytics labels.
     */
    protected TextView tagLeft;
    protected TextView tagCenter;
    protected TextView tagRight;
    /**
     * Null until setSubject runs, and nearly every click handler and network callback dereferences
     * it, so setSubject must come before any user interaction.
     */
    private SubjectType subject;
    protected TextView tagExtra;
    /**
     * Host activity whose tipDialog covers a pending road-exam step. It is assigned only when the
     * view's context is a BaseActionBarActivity; otherwise it stays null and every dismiss call is
     * skipped.
     */
    private BaseActionBarActivity tipActivity = null;
    private LinearLayout tagContainer;
    /**
     * Banner for the road-exam info returned with the course data. bindExamInfo hides it when that
     * info is null.
     */
    private View examInfoView;
    private ImageView infoIcon;
    private TextView infoTitle;

    protected Context context;

    public ThreeTagView(Context context) {
        this(context, null);
    }

    public ThreeTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only inflates and looks up child views. No data is loaded until setSubject is called.
     */
    public ThreeTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context, attrs);
    }

    /**
     * Chooses a rules page from subject and car type. For subjects 2 and 3, car types 2 and 4
     * share one page, 8 has its own, and 1 opens an article screen by id and returns before
     * WebActivity is started. Example: subject 2 with car type 4 ends with both URLs on the
     * course2 dache page. For subject 3 with any other car type, the initial default URL is kept.
     */
    public static void openSubjectWeb(Context context, SubjectType subject, String title) {
        // Read on every call, so a car-type change in preferences applies to the next click.
        int carType = AppPrefs.getCarPrefs().getCarType();
        String url = "http://cdn.example/kaojiazhao/400/course3/kg/xiaoche.html";
        String extUrl = "http://cdn.example/kaojiazhao/400/course3/kg/xiaoche.html";

        if (subject == SubjectType.Subject_2) {
            if (carType == 2 || carType == 4) {
                url = extUrl = "http://cdn.example/kaojiazhao/400/course2/kg/dache.html";
            } else if (carType == 8) {
                url = extUrl = "http://cdn.example/kaojiazhao/400/motobike/course2/kg/kg.html";
            } else if (carType == 1) {
                InformationDetailActivity.enterActivity(context, "174079", "", true);
                return;
            } else {
                url = extUrl = "http://cdn.example/kaojiazhao/400/course2/kg/xiaoche.html";
            }
        } else if (subject == SubjectType.Subject_3) {
            if (carType == 2 || carType == 4) {
                url = extUrl = "http://cdn.example/kaojiazhao/400/course3/kg/dache.html";
            } else if (carType == 8) {
                url = extUrl = "http://cdn.example/kaojiazhao/400/motobike/course3/kg/kg.html";
            } else if (carType == 1) {
                InformationDetailActivity.enterActivity(context, "174005", "", true);
                return;
            }
        } else {
            // For subjects other than 2 and 3, the flag decides between an article screen and a
            // URL from AppFlags.getRuleUrl. The article id keeps its default for any subject other
            // than 1 and 4.
            if (AppFlags.useArticleRules()) {
                String sss = "156761";
                if (subject == SubjectType.Subject_4) {
                    sss="181053";
                } else if (subject== SubjectType.Subject_1) {
                    sss = "174018";
                }
                InformationDetailActivity.enterActivity(context,sss, "", true);
                return;
            } else {
                url = extUrl = AppFlags.getRuleUrl(carType, subject);
            }
        }

        // Reached only on the URL paths. Both extras always carry the same URL here because every
        // branch assigns url and extUrl together.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("extral_share_url", extUrl);
        intent.putExtra("overrwrite_title", true);
        context.startActivity(intent);
    }

    /**
     * Shows the tip dialog as non-cancelable, then calls syncUserStatus. Success and failure both
     * continue into openRoadExamPage without reading the sync result, so only its completion
     * orders the two requests.
     */
    private void requestUserStatus() {
        if (getContext() != null && getContext() instanceof BaseActionBarActivity) {
            tipActivity = (BaseActionBarActivity) getContext();
            tipActivity.tipDialog.setCancelable(false);
            tipActivity.tipDialog.showMessage(null);
        }
        ApiClient.getRoadExamApi().syncUserStatus(AppPrefs.getUserPrefs().getUserId()).enqueue(new Callback<ApiResponse<UserStatusData>>() {
            @Override
            public void onFailure(Call<ApiResponse<UserStatusData>> call, Throwable throwable) {
                openRoadExamPage();
            }

            @Override
            public void onResponse(Call<ApiResponse<UserStatusData>> call, Response<ApiResponse<UserStatusData>> response) {
                openRoadExamPage();
            }

        });
    }

    /**
     * Logged-in users get a status request whose state picks the third argument to
     * RoadEMainPageActivity. Logged-out users skip the network and open it with true. Every path
     * dismisses the tip dialog before starting the activity.
     */
    private void openRoadExamPage() {
        EventTracker.logEvent(getContext(), "750_item3_lukaoyi", "路考仪入口", true);
        if (LoginUtils.isLogin()) {

            ApiClient.getRoadExamApi().getUserStatus(AppPrefs.getUserPrefs().getUserId()).enqueue(new Callback<ApiResponse<UserStatusData>>() {
                @Override
                public void onFailure(Call<ApiResponse<UserStatusData>> call, Throwable throwable) {
                    // The failure path dismisses only a dialog that is still showing. The success
                    // path below dismisses without that check.
                    if (tipActivity != null && tipActivity.tipDialog.isShowing()) {
                        tipActivity.tipDialog.dismiss();
                    }
                    if (getContext() != null) {
                        RoadEMainPageActivity.Companion.start(getContext(), subject, true, false);
                    }
                }

                @Override
                public void onResponse(Call<ApiResponse<UserStatusData>> call, Response<ApiResponse<UserStatusData>> response) {
                    if (tipActivity != null) {
                        tipActivity.tipDialog.dismiss();
                    }
                    // A missing body, missing data or nonzero code is treated the same as an
                    // unknown state: the page opens with true.
                    if (response.body() == null || response.body().getData() == null || response.body().getCode() != 0) {
                        if (getContext() != null) {
                            RoadEMainPageActivity.Companion.start(getContext(), subject, true, false);
                        }
                        return;
                    }
                    if (getContext() != null) {
                        // State "1" or "2" opens with false. "0" and any other value, for example
                        // "3", open with true.
                        if ("2".equals(response.body().getData().getState()) || "1".equals(response.body().getData().getState())) {
                            RoadEMainPageActivity.Companion.start(getContext(), subject, false, false);
                        } else if ("0".equals(response.body().getData().getState())) {
                            RoadEMainPageActivity.Companion.start(getContext(), subject, true, false);
                        } else {
                            RoadEMainPageActivity.Companion.start(getContext(), subject, true, false);
                        }
                    }
                }
            });

        } else {
            if (tipActivity != null) {
                tipActivity.tipDialog.dismiss();
            }
            if (getContext() != null) {
                RoadEMainPageActivity.Companion.start(getContext(), subject, true, false);
            }
        }
    }

    /**
     * Sends car type and subject id as strings. A body whose data holds a non-null list switches
     * to the server-driven layout (populateItems, then bindExamInfo). A failed call or a missing
     * list falls back to the fixed tags via bindTagViews.
     */
    private void loadCourseData(int subject_id) {
        final int carType = AppPrefs.getCarPrefs().getCarType();
        ApiClient.getCourseApi().getCourseData(String.valueOf(carType), String.valueOf(subject_id)).enqueue(new Callback<ApiResponse<CourseData>>() {
            @Override
            public void onFailure(Call<ApiResponse<CourseData>> call, Throwable throwable) {
                // Keeps the extra tag only for subjects 2 and 3. Example: value 4 gives GONE,
                // value 3 gives VISIBLE.
                tagExtra.setVisibility(subject.value() != 3 && subject.value() != 2 ? GONE : VISIBLE);
                bindTagViews();
            }

            @Override
            public void onResponse(Call<ApiResponse<CourseData>> call, Response<ApiResponse<CourseData>> response) {
                ApiResponse<CourseData> apiResponse = response.body();
                if (apiResponse != null && apiResponse.getData() != null && apiResponse.getData().getList() != null) {
                    final List<SubjectThreeItem> list = apiResponse.getData().getList();
                    // May be null even when the list is present; bindExamInfo then hides the
                    // banner.
                    final RoadExamInfo examInfo = apiResponse.getData().getRoad_exam_info();
                    populateItems(list);
                    bindExamInfo(examInfo);
                } else {
                    tagExtra.setVisibility(subject.value() != 3 && subject.value() != 2 ? GONE : VISIBLE);
                    bindTagViews();
                }
            }
        });
    }

    /**
     * Fills the banner's title, icon and click action from examInfo, or hides the banner when
     * examInfo is null.
     */
    private void bindExamInfo(RoadExamInfo examInfo) {
        if (examInfo == null) {
            examInfoView.setVisibility(GONE);
        } else {
            examInfoView.setVisibility(VISIBLE);
            // With an empty title, setText is skipped, so infoTitle keeps whatever text it already
            // had.
            if (!TextUtils.isEmpty(examInfo.getTitle())) {
                List<String> hights = examInfo.getHlight_title();
                String value = examInfo.getTitle();
                SpannableString spannableString = new SpannableString(value);
                // Each highlight string colors only its first occurrence, because indexOf returns
                // the first match; strings absent from the title are skipped. Example: title
                // "abcabc" with highlight "bc" colors only positions 1 to 3.
                if (hights != null && hights.size() > 0) {
                    for (String item : hights) {
                        if (!value.contains(item)) {
                            continue;
                        }

                        int start = value.indexOf(item);
                        int end = start + item.length();

                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0094f1"));
                        spannableString.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }

                infoTitle.setText(spannableString);
            }

            // Loads with the application context, so the request is not bound to this view's
            // activity. The placeholder shows until the image arrives, and also when the URL is
            // empty.
            Glide.with(JKApplication.getAppContext()).load(examInfo.getIcon_url()).placeholder(R.drawable.icon_road_exam_tab).into(infoIcon);
            examInfoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty jump URL makes the banner click do nothing at all, not even log the
                    // event.
                    if (!TextUtils.isEmpty(examInfo.getJump_url())) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(examInfo.getJump_url());
                        // Adds the source parameter with the right separator. Example:
                        // ".../page?a=1" becomes ".../page?a=1&source=..." and ".../page" becomes
                        // ".../page?source=...".
                        if (sb.toString().contains("?")) {
                            sb.append("&");
                        } else {
                            sb.append("?");
                        }

                        sb.append("source=").append("考场视频-科二菜单tip条");
                        EventTracker.onEvent(getContext(), "660_course2_theory", "科二tip条");
                        WebActivity.enter(getContext(), sb.toString());
                    }
                }
            });
        }
    }

    /**
     * Clears the container first, so a second response replaces the items instead of appending to
     * them. Each item gets an animation when an animation URL is set, otherwise a static icon, and
     * otherwise whatever the item layout defines.
     */
    private void populateItems(List<SubjectThreeItem> list) {
        tagContainer.removeAllViews();
        for (final SubjectThreeItem item : list) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_subject_three_item, null);
            LottieAnimationView image = (LottieAnimationView) view.findViewById(R.id.image);
            TextView textView = (TextView) view.findViewById(R.id.subject_text);
            if (!TextUtils.isEmpty(item.getAnimation_json_url())) {
                image.setAnimationFromUrl(item.getAnimation_json_url());
                LottieHelper.configure(image);
                image.playAnimation();
                // A repeat count of -1 is Lottie's infinite value, so the animation loops for as
                // long as the view lives.
                image.setRepeatCount(-1);
            } else if (!TextUtils.isEmpty(item.getIcon())) {
                GlideImageLoader.getInstance().loadImage(getContext(), item.getIcon(), image, false);
            }

            textView.setText(item.getTitle());
            // Width 0 with weight 1 splits the container evenly. Example: four items each get a
            // quarter of the width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = 0;
            params.weight = 1;
            tagContainer.addView(view, params);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-in users get logined_url and everyone else gets url. An empty result
                    // still logs the click but opens nothing.
                    String url = LoginUtils.isLogin() ? item.getLogined_url() : item.getUrl();
                    // Subject value 2 gets one prefix; any other value gets the other prefix.
                    String extraStr =subject.value() == 2 ? "科二":"科三";
                    trackEvent(extraStr + item.getTitle());
                    if (!TextUtils.isEmpty(url)) {
                        WebActivity.enter(getContext(), LoginUtils.isLogin() ? item.getLogined_url() : item.getUrl());
                    }
                }
            });
        }
    }

    /**
     * Reads attributes by index from the styleable array, and inflates the layout with
     * attachToRoot true so the children become this view's own and findViewById can reach them.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initViews(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.k4);
        LayoutInflater.from(context).inflate(R.layout.layout_subject_three, this, true);


        tagLeft = (TextView) findViewById(R.id.subject_text_0);
        tagCenter = (TextView) findViewById(R.id.subject_text_1);
        tagRight = (TextView) findViewById(R.id.subject_text_2);
        tagExtra = (TextView) findViewById(R.id.subject_text_3);
        tagContainer = (LinearLayout) findViewById(R.id.layout_container);
        examInfoView = findViewById(R.id.exam_info);
        infoIcon = (ImageView) findViewById(R.id.info_icon);
        infoTitle = (TextView) findViewById(R.id.info_title);

        String textLeft = typedArray.getString(3);
        String textCenter = typedArray.getString(0);
        String textRight = typedArray.getString(6);

        Drawable drawableLeft = typedArray.getDrawable(4);
        Drawable drawableCenter = typedArray.getDrawable(1);
        Drawable drawableRight = typedArray.getDrawable(7);

        int leftColor = typedArray.getColor(5, context.getResources().getColor(R.color.three_tag_left_text));
        int centerColor = typedArray.getColor(2, context.getResources().getColor(R.color.three_tag_center_text));
        int rightColor = typedArray.getColor(8, context.getResources().getColor(R.color.three_tag_right_text));

        // Must run after the last attribute read, since a recycled TypedArray cannot be read
        // again.
        typedArray.recycle();
    }

    /**
     * Fallback layout used when no server list is available. For subject 2, the tags are rules,
     * voice broadcast and exam tips (openMockExam). For any other subject, the center becomes
     * light simulation and the right becomes voice broadcast.
     */
    private void bindTagViews() {
        // Formats the subject's char value into the rules label, and this text later serves as the
        // analytics label and page title in openCourseGuide.
        tagLeft.setText(String.format(getResources().getString(R.string.which_test_stipulate), subject.getCharValue()));
        int leftIcon = subject.value() == 2 ? R.drawable.subject2_icon1 : R.drawable.subject3_icon1;
        tagLeft.setCompoundDrawablesWithIntrinsicBounds(0, leftIcon, 0, 0);
        tagLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCourseGuide();
            }
        });

        tagCenter.setText(subject.value() == 2 ? "语音播报" : "灯光模拟");
        int centerIcon = subject.value() == 2 ? R.drawable.subject2_icon2 : R.drawable.subject3_icon2;
        tagCenter.setCompoundDrawablesWithIntrinsicBounds(0, centerIcon, 0, 0);

        tagRight.setText(subject.value() == 2 ? "考试秘籍" : "语音播报");
        int rightIcon = subject.value() == 2 ? R.drawable.subject2_icon3 : R.drawable.subject2_icon2;
        tagRight.setCompoundDrawablesWithIntrinsicBounds(0, rightIcon, 0, 0);

        tagCenter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subject.value() == 2) {
                    trackEvent("科二语音播报");
                    String voiceType = AppPrefs.getVoicePrefs().getVoiceType();
                    // Casts the context to Activity, so the view must sit inside an activity or
                    // this throws ClassCastException. The argument pairs differ per tag: (2,2) for
                    // subject 2 voice, (1,3) for light simulation, (2,3) for subject 3 voice.
                    SubjectVoiceActivity.enter((Activity) getContext(), 2, 2, voiceType);
                } else {
                    trackEvent("科三灯光模拟");
                    String voiceType = AppPrefs.getVoicePrefs().getVoiceType();
                    SubjectVoiceActivity.enter((Activity) getContext(), 1, 3, voiceType);
                }
            }
        });
        tagRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subject.value() == 2) {
                    openMockExam();
                } else {
                    trackEvent("科三语音播报");
                    String voiceType = AppPrefs.getVoicePrefs().getVoiceType();
                    SubjectVoiceActivity.enter((Activity) getContext(), 2, 3, voiceType);
                }
            }
        });

        if (subject.value() == 3 || subject.value() == 2) {
            tagExtra.setText("智能路考仪");
            tagExtra.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.subject3_icon4, 0, 0);
            // A one-element array lets the anonymous listener update the timestamp, because
            // captured locals must be effectively final.
            final long[] lastClickTime = {0L};
            tagExtra.setOnClickListener(new OnClickListener() {
                private void dismissTipDialog() {
                    if (tipActivity != null) {
                        tipActivity.tipDialog.dismiss();
                    }
                }

                @Override
                public void onClick(View v) {
                    // Logging happens before the throttle check, so clicks that the throttle drops
                    // are still logged.
                    EventTracker.logEvent(getContext(), subject == SubjectType.Subject_3 ? "660_course3_theory" : "660_course2_theory", "点击路考仪", true);
                    long now = System.currentTimeMillis();
                    // ignore repeated clicks within one second
                    if (now - lastClickTime[0] > 1000L) {
                        // Example: a click 800 ms after the last accepted one is dropped, while
                        // one 1200 ms after it passes and resets the timestamp.
                        lastClickTime[0] = System.currentTimeMillis();
                        if (getContext() != null && getContext() instanceof BaseActionBarActivity) {
                            tipActivity = (BaseActionBarActivity) getContext();
                            tipActivity.tipDialog.setCancelable(false);
                            tipActivity.tipDialog.showMessage(null);
                        }
                        // The dialog stays up until ExamModeHelper invokes this callback, which
                        // dismisses it through tipActivity.
                        ExamModeHelper.getInstance().openRoadExam(subject, () -> dismissTipDialog());
                    }
                }
            });
        }
    }

    public void openLearningSkill() {
        trackEvent(tagRight.getText().toString());

        LeaningSkillActivity.enter(getContext(), subject.value());
    }

    /**
     * Maps the subject to an event id. Subjects 1 to 3 get their own id; anything else, including
     * a null subject (the == comparisons do not dereference it), falls back to the course4 id.
     */
    void trackEvent(String str) {
        String eventId = "";
        if (subject == SubjectType.Subject_1) {
            eventId = "660_course1_theory";
        } else if (subject == SubjectType.Subject_2) {
            eventId = "660_course2_theory";
        } else if (subject == SubjectType.Subject_3) {
            eventId = "660_course3_theory";
        } else {
            eventId = "660_course4_theory";
        }

        EventTracker.onEvent(JKApplication.instance(), eventId, str);
    }

    /**
     * The second event only distinguishes subject 1 from all other subjects.
     */
    public void openPicMarks() {
        trackEvent(tagRight.getText().toString());
        EventTracker.onEvent(JKApplication.instance(), "510_kjz_rules", subject == SubjectType.Subject_1 ? "科一图标速记" : "科四图标速记");

        Intent intent = new Intent(getContext(), PicMarkAct.class);
        intent.putExtra("subject", subject.value());
        getContext().startActivity(intent);
    }

    //科目规定
    public void openCourseGuide() {
        // The left tag's current text serves as both the analytics label and the web page title.
        trackEvent(tagLeft.getText().toString());
        String from = tagLeft.getText().toString();
        EventTracker.onEvent(JKApplication.instance(), "510_kjz_rules", from);
        openSubjectWeb(getContext(), subject, from);
    }


    public void setSubject(SubjectType subject) {
        // Each call starts a new request, and the views are rebuilt whenever a response or failure
        // arrives.
        this.subject = subject;
        loadCourseData(subject.value());
    }

    //考试秘籍
    public void openMockExam() {
        // Car type 8 replaces both URLs with the motorbike page regardless of subject. Otherwise
        // subject 2 gets the course2 page and every other subject gets the course3 page.
        trackEvent(tagCenter.getText().toString());
        int carType = AppPrefs.getCarPrefs().getCarType();

        Intent intent = new Intent(getContext(), WebActivity.class);
        String urlExtral = subject == SubjectType.Subject_2 ? "http://cdn.example/kaojiazhao/400/course2/mj/index.html" : "http://cdn.example/kaojiazhao/400/course3/mj/index.html";
        String url = subject == SubjectType.Subject_2 ? "http://cdn.example/kaojiazhao/400/course2/mj/index.html" : "http://cdn.example/kaojiazhao/400/course3/mj/index.html";
       if (carType == 8) {
            url = urlExtral = "http://cdn.example/kaojiazhao/400/motobike/course2/mj/index.html";
        }

        intent.putExtra("url", urlExtral);
        intent.putExtra("extral_share_url", url);
        intent.putExtra("extra_tag", 3);
        intent.putExtra("extra_from", "extra_from_ksmj");
        EventTracker.onEvent(JKApplication.instance(), "510_kjz_rules",subject == SubjectType.Subject_2? "科二考试秘籍" :"科三考试秘籍");
        getContext().startActivity(intent);
    }


    //答题技巧
    public void openAnswerSkills() {
        // The flag decides between AnswerTipsActivity and AnswerQuestionSkillActivity; both
        // receive the subject value.
        trackEvent(tagCenter.getText().toString());

        EventTracker.onEvent(JKApplication.instance(), "510_kjz_rules", subject == SubjectType.Subject_1 ? "科一答题技巧" : "科四答题技巧");

        if (AppFlags.useAnswerTips()) {
            Intent intent = new Intent(getContext(), AnswerTipsActivity.class);
            intent.putExtra("subject", subject.value());
            getContext().startActivity(intent);
        } else {
            AnswerQuestionSkillActivity.enter(getContext(), subject.value());

        }
    }
}
