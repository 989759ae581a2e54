/*
 * Shows a dismissible banner prompting the user to move to the learning stage given to setSubject.
 * Pressing the update button stores that stage, has the main activity's database access reload it,
 * and sends the stage with city and car type to the server. setVisibility is overridden so each
 * showing is logged and hides itself after 10 seconds, and each hide is logged; both buttons hide
 * through it.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.ui.SlidingMainActivity;
import cn.branonex.drivingtest.utils.EventTracker;

import java.util.HashMap;

public class UpdateSubjectView extends FrameLayout {

    /**
     * Handler bound to the thread that creates the view; it holds at most one auto-hide timer,
     * since each showing clears its queue first.
     */
    private Handler handler = new Handler();
    /**
     * Stage from setSubject; while it is null the update button only hides and logs.
     */
    public SubjectType subject;

    public UpdateSubjectView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public UpdateSubjectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_update_view, this);
        findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        findViewById(R.id.btn_update_subject).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(getContext(),
                        "724_update_stage",
                        "更新");

                // Hides first, so the close event is logged even when no subject is set.
                setVisibility(GONE);
                if (subject != null) {
                    AppPrefs.getInstance().putInt(PrefKeys.KEY_SUBJECT, subject.value());
                    ((SlidingMainActivity) getContext()).getDbAccess().reloadSubject();
                    HashMap<String, Object> params = new HashMap<>();

                    // Each city field is sent only when non-empty; the city code goes under the
                    // key cityInfo.
                    CityInfo city = JKApplication.instance().getCityInfo();
                    if(!TextUtils.isEmpty(city.getCityId())){
                        params.put("city_id",city.getCityId());
                    }
                    if(!TextUtils.isEmpty(city.getProvince_id())){
                        params.put("province_id",city.getProvince_id());
                    }
                    if(!TextUtils.isEmpty(city.getCityName())){
                        params.put("city_name",city.getCityName());
                    }
                    if(!TextUtils.isEmpty(city.getCityCode())){
                        params.put("cityInfo",city.getCityCode());
                    }
                    // 学车阶段最大为5
                    params.put("learn_process", Math.min(subject.value(), 5));
                    PrefKeys prefs = AppPrefs.getInstance();
                    // car_type is sent even when empty, unlike the other string fields.
                    if (prefs != null) {
                        if(!TextUtils.isEmpty(prefs.getCity())){
                            params.put("city", prefs.getCity());
                        }
                        params.put("car_type", prefs.getCarType());
                    }
                    // The answer is not used; Retrofit needs a callback all the same.
                    ApiClient.getInstance().updateLearnProcess(params).enqueue(new retrofit2.Callback<Object>() {
                        @Override
                        public void onResponse(retrofit2.Call<Object> call, retrofit2.Response<Object> response) {
                        }

                        @Override
                        public void onFailure(retrofit2.Call<Object> call, Throwable t) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Stores the stage and sets the prompt text; Subject_2 to Subject_5 get their own stage names,
     * and every other value, Subject_1 included, takes the default branch.
     */
    public void setSubject(SubjectType subject) {
        this.subject = subject;
        String text = "";
        switch (subject) {
            default:
                text = String.format("更新学车阶段到%s可获得更精准推荐", "科目一");
                break;
            case Subject_2:
                text = String.format("更新学车阶段到%s可获得更精准推荐", "科目二");
                break;
            case Subject_3:
                text = String.format("更新学车阶段到%s可获得更精准推荐", "科目三");
                break;
            case Subject_4:
                text = String.format("更新学车阶段到%s可获得更精准推荐", "科目四");
                break;
            case Subject_5:
                text = String.format("更新学车阶段到%s可获得更精准推荐", "领证");
                break;
        }
        ((TextView) findViewById(R.id.update_tips)).setText(text);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE also counts as shown. Every call replaces any earlier timer with a new one,
        // so each showing gets its full 10 seconds.
        if (visibility == VISIBLE || visibility == INVISIBLE) {
            //展示
            EventTracker.onEvent(getContext(),
                    "724_update_stage",
                    "展示");

            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The timer acts only while still VISIBLE, so a view left INVISIBLE stays so;
                    // setVisibility(GONE) goes through this override and the auto-hide is logged
                    // as a close.
                    if (getVisibility() == VISIBLE) {
                        setVisibility(GONE);
                    }
                }
            }, 10 * 1000);
        }
        if (visibility == GONE) {
            EventTracker.onEvent(getContext(),
                    "724_update_stage",
                    "关闭");
            //关闭
        }
    }
}
