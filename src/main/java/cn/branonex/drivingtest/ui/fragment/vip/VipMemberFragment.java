package cn.branonex.drivingtest.ui.fragment.vip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.ui.WebFragment;

/**
 * A subject tab of the VIP course page for members: the subject's VIP course page ("courseType"
 * argument, 1 or 4) in a web page child.
 */
public class VipMemberFragment extends Fragment {

    public static VipMemberFragment newInstance() {
        return new VipMemberFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ui2_web_container, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.ui2_web_container) != null) {
            return;
        }
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int courseType = args.getInt("courseType", 1);
        String url = ApiClient.VIP_BASE_URL + "2019/vipcourse/index.html?course=" + courseType;
        WebFragment web = WebFragment.newInstanceWithCourse(url, true, false,
                args.getString("vip_buy_source"), courseType);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.ui2_web_container, web)
                .commitAllowingStateLoss();
    }
}
