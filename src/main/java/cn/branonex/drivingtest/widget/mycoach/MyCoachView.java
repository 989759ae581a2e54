package cn.branonex.drivingtest.widget.mycoach;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.fragment.home.CLUserFragment;

import com.bumptech.glide.Glide;

/**
 * Card of the learner's bound coach on a subject's learning page: avatar, name and school, taken
 * from the stored binding. Hidden while no coach is bound. Tapping it opens the coach page.
 */
public class MyCoachView extends LinearLayout {

    private final ImageView avatarView;
    private final TextView titleView;
    private final TextView nameView;
    private final TextView schoolView;

    public MyCoachView(Context context) {
        this(context, null);
    }

    public MyCoachView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.widget_my_coach_view, this, true);
        avatarView = findViewById(R.id.my_coach_avatar);
        titleView = findViewById(R.id.my_coach_title);
        nameView = findViewById(R.id.my_coach_name);
        schoolView = findViewById(R.id.my_coach_school);
        setOnClickListener(v -> CLUserFragment.enterCoachPage(v.getContext()));
        setVisibility(View.GONE);
    }

    /** Shows the bound coach for the given subject (1 to 4), or hides the card. */
    public void loadData(int subjectIndex) {
        AppPrefs prefs = AppPrefs.getInstance();
        String name = prefs.getString("sc_coach_name", "");
        if (!prefs.getBoolean("is_bind_sc_coach", false) || TextUtils.isEmpty(name)) {
            setVisibility(View.GONE);
            return;
        }
        String[] subjects = {"科目一", "科目二", "科目三", "科目四"};
        String subject = subjectIndex >= 1 && subjectIndex <= 4 ? subjects[subjectIndex - 1] : "";
        titleView.setText("我的" + subject + "教练");
        nameView.setText(name);
        schoolView.setText(prefs.getString("sc_bind_coachschoolname", ""));
        String avatar = prefs.getString("sc_bind_coachavatar", "");
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(getContext()).load(avatar).into(avatarView);
        }
        setVisibility(View.VISIBLE);
    }
}
