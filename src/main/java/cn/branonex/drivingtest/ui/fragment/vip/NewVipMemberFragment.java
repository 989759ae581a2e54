package cn.branonex.drivingtest.ui.fragment.vip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.vip.VipCourseActivity;

/**
 * The VIP course page of subject one or four ("courseType" 1 or 4) for a member: the VIP course
 * itself and the pre-exam papers. The entries open only while the course's VIP is valid; otherwise
 * the page says so and its entries lead to the VIP course screen, which handles buying.
 */
public class NewVipMemberFragment extends Fragment {

    public static NewVipMemberFragment newInstance() {
        return new NewVipMemberFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_vip_member, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view == null) {
            return;
        }
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final int course = args.getInt(VipCourseActivity.COURSETYPE, 1) == 4 ? 4 : 1;
        final String source = args.getString(VipCourseActivity.VIP_BUY_SOURCE, "");
        final boolean vip = VipSubjectStageAgent.getInstance().hasVip(course);

        LinearLayout items = view.findViewById(R.id.vip_member_items);
        items.removeViews(1, items.getChildCount() - 1);
        ((TextView) view.findViewById(R.id.vip_member_state)).setText(vip
                ? String.format("科目%s VIP课程已开通", course == 4 ? "四" : "一")
                : "VIP已过期，续费后可继续使用");
        addItem(items, "VIP精品课程", "精选考题，讲透考点", vip,
                String.format("driving://vipCourse?course=%d&source=%s", course, source), course, source);
        addItem(items, "考前密卷", "考前冲刺，模拟真实考试", vip,
                String.format("superman://practice/vip3/beforeExamList?course=%d", course), course, source);
    }

    private void addItem(LinearLayout items, String title, String desc, final boolean vip, final String url,
                         final int course, final String source) {
        View item = LayoutInflater.from(items.getContext()).inflate(R.layout.item_subject_point, items, false);
        ((TextView) item.findViewById(R.id.subject_point_title)).setText(title);
        ((TextView) item.findViewById(R.id.subject_point_desc)).setText(desc);
        item.setOnClickListener(v -> {
            if (getActivity() == null) {
                return;
            }
            if (vip && VipSubjectStageAgent.getInstance().hasVip(course)) {
                WebActivity.enter(getActivity(), url);
            } else {
                VipCourseActivity.enter(getActivity(), course, source);
            }
        });
        items.addView(item);
    }
}
