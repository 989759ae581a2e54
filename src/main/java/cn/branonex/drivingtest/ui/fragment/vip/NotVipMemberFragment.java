package cn.branonex.drivingtest.ui.fragment.vip;

import android.os.Bundle;
import android.text.TextUtils;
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
 * The VIP introduction for users without VIP of a subject: the introduction page ("URL" argument,
 * or the default page of the "courseType" subject) in a web page child tagged "web_fragment",
 * which handles back through its history. Leaving may raise the page's retention pop-up.
 */
public class NotVipMemberFragment extends Fragment {

    public static final String WEB_FRAGMENT_TAG = "web_fragment";

    public static NotVipMemberFragment newInstance() {
        return new NotVipMemberFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ui2_web_container, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentByTag(WEB_FRAGMENT_TAG) != null) {
            return;
        }
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int courseType = args.getInt("courseType", 1);
        String url = args.getString("URL");
        if (TextUtils.isEmpty(url)) {
            url = ApiClient.VIP_BASE_URL + "2019/vipintro/index.html?course=" + courseType;
        }
        WebFragment web = WebFragment.newInstanceWithVipPop(url, false, false,
                args.getString("vip_buy_source"), courseType, true);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.ui2_web_container, web, WEB_FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }
}
