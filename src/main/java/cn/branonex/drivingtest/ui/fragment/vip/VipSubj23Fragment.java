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
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.WebFragment;

/**
 * Subject 2 or 3 tab of the VIP course page: the subject's VIP video course page in a web page
 * child. Made through {@link #factory}.
 */
public class VipSubj23Fragment extends Fragment {

    public static final Factory factory = new Factory();

    public static final class Factory {
        private Factory() {
        }

        public VipSubj23Fragment create(SubjectType subject, String buySource) {
            VipSubj23Fragment fragment = new VipSubj23Fragment();
            Bundle args = new Bundle();
            args.putInt("courseType", subject != null ? subject.value() : 2);
            args.putString("vip_buy_source", buySource);
            fragment.setArguments(args);
            return fragment;
        }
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
        int courseType = args.getInt("courseType", 2);
        String url = ApiClient.VIP_BASE_URL + "2019/vipvideo/index.html?course=" + courseType;
        WebFragment web = WebFragment.newInstanceWithCourse(url, true, false,
                args.getString("vip_buy_source"), courseType);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.ui2_web_container, web)
                .commitAllowingStateLoss();
    }
}
