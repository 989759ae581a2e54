package cn.branonex.wzsearch.community;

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
 * The main screen's community tab: the community home page in a web page child.
 */
public class CommunityMainFragment extends Fragment {

    public static final String COMMUNITY_URL = ApiClient.WEB_BASE_URL + "community/index";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ui2_web_container, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.ui2_web_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.ui2_web_container, WebFragment.newInstance(COMMUNITY_URL))
                    .commitAllowingStateLoss();
        }
    }
}
