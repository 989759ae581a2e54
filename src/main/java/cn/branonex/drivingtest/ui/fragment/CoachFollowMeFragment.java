package cn.branonex.drivingtest.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.supercoach.jsonbean.SuperMyCoachInfo;
import cn.branonex.supercoach.ui.SuperBindIndexCoachActivity;

/**
 * The learner's coach as last stored (name, school, phone); without a bound coach it offers to
 * bind one. The stored coach is read again each time the page comes back to the front.
 */
public class CoachFollowMeFragment extends Fragment {
    private TextView nameView;
    private TextView schoolView;
    private TextView phoneView;
    private View bindButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coach_follow_me, container, false);
        nameView = view.findViewById(R.id.coach_follow_name);
        schoolView = view.findViewById(R.id.coach_follow_school);
        phoneView = view.findViewById(R.id.coach_follow_phone);
        bindButton = view.findViewById(R.id.coach_follow_bind);
        bindButton.setOnClickListener(v -> startActivity(new android.content.Intent(getActivity(), SuperBindIndexCoachActivity.class)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SuperMyCoachInfo info = AppPrefs.getUserPrefs().getBindInfo();
        SuperMyCoachInfo.BaseInfo coach = info == null || !info.isBindCoach() || info.coach == null ? null : info.coach.baseinfo;
        if (coach == null) {
            nameView.setText("你还没有绑定教练");
            schoolView.setText("");
            phoneView.setText("");
            bindButton.setVisibility(View.VISIBLE);
            return;
        }
        nameView.setText(coach.name);
        schoolView.setText(TextUtils.isEmpty(coach.schoolname) ? "" : coach.schoolname);
        phoneView.setText(TextUtils.isEmpty(coach.getRealmobile()) ? "" : coach.getRealmobile());
        bindButton.setVisibility(View.GONE);
    }
}
