/*
 * Custom LinearLayout that inflates a set of practice entry tiles and shows the subject-2 group or
 * the subject-3 group according to a subject number from XML or setSubject. The light and voice
 * tiles open SubjectVoiceActivity with a type and subject code. The road-test tile first reports
 * the login device, then, whether that succeeds or fails, asks for the road-test state and opens
 * RoadEMainPageActivity with flags chosen from the reply. An optional listener is told when that
 * request chain starts and when it ends.
 */
package cn.branonex.drivingtest.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.UserStatusData;
import cn.branonex.drivingtest.ui.SubjectVoiceActivity;
import cn.branonex.drivingtest.ui.drivingcarlicense.RoadEMainPageActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LoginUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LightVoiceView extends LinearLayout{

    LinearLayout course2Layout;
    RelativeLayout handVoiceLayout;
    ImageView redPoint;
    LinearLayout subject23Layout;
    RelativeLayout lightLayout;
    RelativeLayout voiceLayout;
    RelativeLayout drivingLicenseLayout;
    ImageView lightPrompt;
    ImageView voicePrompt;

    /**
     * Raw subject number. subjectType is derived from it in initView and in setSubject, so
     * trackEvent and the road-test path both follow setSubject.
     */
    int subject;
    /**
     * Defaults to subject 3 and is overwritten in initView, so it always matches the XML attribute
     * at construction.
     */
    private SubjectType subjectType = SubjectType.Subject_3;


    /**
     * The listener gets (true, false) before the first request. Both outcomes of the device report
     * lead to openDrivingTest, so a failed report never blocks navigation.
     */
    private void onTheoryClick(View view) {
        EventTracker.onEvent(getContext(), subjectType == SubjectType.Subject_3 ? "660_course3_theory" : "660_course2_theory",  "点击路考仪",true);
        // Read once into a local, so the null check and the call use the same reference even if
        // the setter runs in between.
        OnCurrentLoginDevListener devListener = this.devListener;
        if(null != devListener){
            devListener.onLoadStateChanged(true,false);
        }
        ApiClient.getInstance().reportLoginDevice(AppPrefs.user().getToken()).enqueue(new Callback<ApiResponse<UserStatusData>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserStatusData>> call, Response<ApiResponse<UserStatusData>> response) {
                openDrivingTest();
            }

            @Override
            public void onFailure(Call<ApiResponse<UserStatusData>> call, Throwable t) {
                openDrivingTest();
            }
        });

    }

    /**
     * Every branch reports (false, true) to the listener before its context check, so the start
     * call from onTheoryClick is always paired with an end.
     */
    private void openDrivingTest() {
        EventTracker.onEvent(getContext(), "750_item3_lukaoyi",  "路考仪入口",true);
        if(LoginUtils.isLogin()){
            ApiClient.getInstance().getRoadTestState(AppPrefs.user().getToken()).enqueue(new Callback<ApiResponse<UserStatusData>>() {
                @Override
                public void onResponse(Call<ApiResponse<UserStatusData>> call, Response<ApiResponse<UserStatusData>> response) {
                    OnCurrentLoginDevListener devListener = LightVoiceView.this.devListener;
                    if(null != devListener){
                        devListener.onLoadStateChanged(false,true);
                    }
                    // Only a non-null body with non-null data and code 0 reaches the state check;
                    // anything else falls through to the same entry call as a network failure.
                    if(response.body() != null && response.body().getData() != null && response.body().getCode() == 0){
                        if(LightVoiceView.this.getContext() == null){
                            return;
                        }
                        // State "1" or "2" opens the page with the third argument false; "0", any
                        // other string or null opens it with true.
                        if("2".equals(response.body().getData().getState()) || "1".equals(response.body().getData().getState())){
                            RoadEMainPageActivity.Companion.enter(LightVoiceView.this.getContext(), subjectType, false, false);
                        }else if("0".equals(response.body().getData().getState())){
                            RoadEMainPageActivity.Companion.enter(LightVoiceView.this.getContext(), subjectType, true, false);
                        }else{
                            RoadEMainPageActivity.Companion.enter(LightVoiceView.this.getContext(), subjectType, true, false);
                        }
                    }else{
                        if(LightVoiceView.this.getContext() == null){
                            return;
                        }
                        RoadEMainPageActivity.Companion.enter(LightVoiceView.this.getContext(), subjectType, true, false);
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<UserStatusData>> call, Throwable t) {
                    OnCurrentLoginDevListener devListener = LightVoiceView.this.devListener;
                    if(null != devListener){
                        devListener.onLoadStateChanged(false,true);
                    }
                    if(LightVoiceView.this.getContext() == null){
                        return;
                    }
                    RoadEMainPageActivity.Companion.enter(LightVoiceView.this.getContext(), subjectType, true, false);
                }
            });
        }else{
            OnCurrentLoginDevListener devListener = LightVoiceView.this.devListener;
            if(null != devListener){
                devListener.onLoadStateChanged(false,true);
            }
            if(LightVoiceView.this.getContext() == null){
                return;
            }
            RoadEMainPageActivity.Companion.enter(LightVoiceView.this.getContext(), subjectType, true, false);
        }

    }

    public LightVoiceView(Context context) {
        super(context);
        initView(context, null);
    }

    public LightVoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LightVoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LightVoiceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * With null attrs from the one-argument constructor, the attribute read yields the default 3,
     * so the subject-3 tiles show.
     */
    private void initView(Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.b2);
        subject = typedArray.getInteger(R.styleable.b2_lightVoiceSubject, 3);
        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.layout_light_voice, this);
        course2Layout = findViewById(R.id.course2LightVoiceViewLayout);
        handVoiceLayout = findViewById(R.id.rlCourse2HandVoice);
        redPoint = findViewById(R.id.course2_light_voice_red_point);
        subject23Layout = findViewById(R.id.subject23_learn_light_voice);
        drivingLicenseLayout = findViewById(R.id.car_driving_license_view);
        lightLayout = findViewById(R.id.lightView);
        voiceLayout = findViewById(R.id.voiceView);
        lightPrompt = findViewById(R.id.lightView_prompt);
        voicePrompt = findViewById(R.id.voiceView_prompt);

        // Only 2 selects the subject-2 group; any other value, including unexpected numbers,
        // selects subject 3.
        if (subject == 2) {
            subjectType = SubjectType.Subject_2;
            course2Layout.setVisibility(VISIBLE);
            subject23Layout.setVisibility(GONE);
        } else {
            subjectType = SubjectType.Subject_3;
            course2Layout.setVisibility(GONE);
            subject23Layout.setVisibility(VISIBLE);
        }

        // SubjectVoiceActivity.enter(activity, type, subject, className): type 1 is light, type 2 is voice
        handVoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("科二语音播报");
                String className = AppPrefs.common().getClassName();
                // The cast requires the view to be hosted directly by an Activity context.
                SubjectVoiceActivity.enter((Activity) getContext(), 2, 2, className);
            }
        });
        lightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("科三灯光模拟");
                String className = AppPrefs.common().getClassName();
                SubjectVoiceActivity.enter((Activity) getContext(), 1, 3, className);
            }
        });
        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("科三语音播报");
                String className = AppPrefs.common().getClassName();
                SubjectVoiceActivity.enter((Activity) getContext(), 2, 3, className);
            }
        });
        // The road-test tile is inside the subject-3 group, so it can only be tapped while
        // subject23Layout is visible.
        drivingLicenseLayout.setOnClickListener(v -> onTheoryClick(v));
    }

    /**
     * Chooses the event id by comparing the raw subject field with Subject_2's value, while
     * onTheoryClick chooses by subjectType.
     */
    private void trackEvent(String label) {
        EventTracker.onEvent(JKApplication.instance(),subject == SubjectType.Subject_2.value()?"660_course2_theory":"660_course3_theory",label);
    }

    public interface OnCurrentLoginDevListener {
        void onLoadStateChanged(boolean isStart, boolean isFinish);
    }

    private OnCurrentLoginDevListener devListener = null;

    /**
     * Hides the red dot and the two prompt badges; the null checks let it be called in any state.
     */
    public void hidePrompts() {
        if (redPoint != null) {
            redPoint.setVisibility(GONE);
        }
        if (voicePrompt != null) {
            voicePrompt.setVisibility(GONE);
        }

        if (lightPrompt != null) {
            lightPrompt.setVisibility(GONE);
        }
    }

    public void setOnCurrentLoginDevListner(OnCurrentLoginDevListener devListner) {
        this.devListener = devListner;
    }

    /**
     * Unlike initView, this also controls the whole view's visibility. Subject 3 hides both the
     * view and its group when the road-test visibility config equals 8. Values other than 2 or 3
     * only update the subject field and leave subjectType and the layouts unchanged.
     */
    public void setSubject(int subject) {
        this.subject = subject;
        if (subject == 2) {
            subjectType = SubjectType.Subject_2;
            course2Layout.setVisibility(VISIBLE);
            subject23Layout.setVisibility(GONE);
            setVisibility(VISIBLE);
        } else if (subject == 3) {
            subjectType = SubjectType.Subject_3;
            course2Layout.setVisibility(GONE);
            setVisibility(AppPrefs.config().getRoadTestVisibility() == 8 ? GONE : VISIBLE);
            subject23Layout.setVisibility((AppPrefs.config().getRoadTestVisibility() == 8 ? GONE : VISIBLE));
        }
    }

}
