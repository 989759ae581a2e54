package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.fragment.home.CLUserFragment;
import cn.branonex.supercoach.jsonbean.SuperMyCoachInfo;

import com.bumptech.glide.Glide;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "My coach / my school" card of the user tab. It shows the bound coach (name and avatar) and the
 * school as stored in the preferences; {@link #reload()} fetches them again for the logged-in user.
 * Tapping the coach half opens the coach page; the host sets what {@link #schoolView} does.
 */
public class MyTabCoachView extends LinearLayout {

    static final String KEY_BOUND = "is_bind_sc_coach";
    static final String KEY_COACH_NAME = "sc_coach_name";
    static final String KEY_COACH_AVATAR = "sc_bind_coachavatar";
    static final String KEY_SCHOOL_NAME = "sc_bind_coachschoolname";

    /** Number of coaches the user may pick from; 0 until such a list is known. */
    public static int coachCount = 0;

    public View schoolView;
    private final View coachView;
    private final ImageView coachAvatar;
    private final TextView coachName;
    private final TextView schoolName;

    public MyTabCoachView(Context context) {
        this(context, null);
    }

    public MyTabCoachView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.widget_my_tab_coach, this, true);
        coachView = findViewById(R.id.my_tab_coach_layout);
        coachAvatar = findViewById(R.id.my_tab_coach_avatar);
        coachName = findViewById(R.id.my_tab_coach_name);
        schoolView = findViewById(R.id.my_tab_school_layout);
        schoolName = findViewById(R.id.my_tab_school_name);
        coachView.setOnClickListener(v -> CLUserFragment.enterCoachPage(v.getContext()));
        refresh();
    }

    /** Shows the stored coach and school. */
    public void refresh() {
        AppPrefs prefs = AppPrefs.getInstance();
        boolean bound = prefs.getBoolean(KEY_BOUND, false);
        String name = bound ? prefs.getString(KEY_COACH_NAME, "") : "";
        coachName.setText(TextUtils.isEmpty(name) ? "绑定教练" : name);
        String avatar = bound ? prefs.getString(KEY_COACH_AVATAR, "") : "";
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(getContext()).load(avatar).into(coachAvatar);
        } else {
            coachAvatar.setImageDrawable(null);
        }
        String school = bound ? prefs.getString(KEY_SCHOOL_NAME, "") : "";
        schoolName.setText(TextUtils.isEmpty(school) ? "我的驾校" : school);
    }

    /** Fetches the logged-in user's bound coach, stores it, and shows it while the card is on screen. */
    public void reload() {
        refresh();
        AppPrefs prefs = AppPrefs.getInstance();
        UserInfo user = prefs.isLogin() ? prefs.getUserInfo() : null;
        if (user == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(user.getPhone())) {
            params.put("tel", user.getPhone());
        }
        if (!TextUtils.isEmpty(prefs.getToken())) {
            params.put("token", prefs.getToken());
        }
        ApiClient.getInstance().getMyCoach(params).enqueue(new Callback<ApiResponse<SuperMyCoachInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<SuperMyCoachInfo>> call, Response<ApiResponse<SuperMyCoachInfo>> response) {
                ApiResponse<SuperMyCoachInfo> body = response.body();
                if (body == null || body.getCode() != 1 || body.getData() == null) {
                    return;
                }
                SuperMyCoachInfo info = body.getData();
                AppPrefs store = AppPrefs.getInstance();
                if (info.isBindCoach() && info.coach != null && info.coach.baseinfo != null) {
                    store.putBoolean(KEY_BOUND, true);
                    store.putString(KEY_COACH_NAME, info.coach.baseinfo.name);
                    store.putString(KEY_COACH_AVATAR, info.coach.baseinfo.avatar);
                    store.putString(KEY_SCHOOL_NAME, info.coach.baseinfo.schoolname);
                } else {
                    store.putBoolean(KEY_BOUND, false);
                }
                if (isAttachedToWindow()) {
                    refresh();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<SuperMyCoachInfo>> call, Throwable t) {
            }
        });
    }
}
