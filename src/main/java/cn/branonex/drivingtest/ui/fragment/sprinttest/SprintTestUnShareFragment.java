package cn.branonex.drivingtest.ui.fragment.sprinttest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.sprinttest.SprintTestActivity;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import com.dratetia.clshare.api.DratetiaShareCallback;
import com.dratetia.clshare.api.DratetiaShareClient;
import com.dratetia.clshare.model.DratetiaShareContent;

/**
 * The locked sprint page: the sprint is opened by sharing the app to WeChat Moments once. A
 * completed share stores the opened state ("sprint_share_state" 1) and the screen shows the next
 * page; a cancelled or failed share leaves it locked.
 */
public class SprintTestUnShareFragment extends Fragment {
    private static final String KEY_SHARE_STATE = "sprint_share_state";

    public static SprintTestUnShareFragment newInstance() {
        return new SprintTestUnShareFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sprint_test, container, false);
        ((TextView) view.findViewById(R.id.sprint_title)).setText("考前冲刺");
        ((TextView) view.findViewById(R.id.sprint_content)).setText(
                "考前最后几天，按考试时间安排冲刺练习和模拟考试。\n分享到朋友圈即可开通。");
        Button share = view.findViewById(R.id.sprint_button_main);
        share.setText("分享到朋友圈开通");
        share.setOnClickListener(v -> share());
        return view;
    }

    private void share() {
        DratetiaShareContent content = new DratetiaShareContent();
        content.setTitle("考前冲刺，一次通过驾照考试");
        content.setContent("按考试时间安排冲刺练习，一起来学车吧！");
        DratetiaShareClient.getInstance().share(requireActivity(), DratetiaShareClient.CHANNEL_WECHAT_MOMENTS, content,
                new DratetiaShareCallback() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        AppPrefs.getInstance().putInt(KEY_SHARE_STATE, 1);
                        if (getActivity() instanceof SprintTestActivity && !getActivity().isFinishing()) {
                            ((SprintTestActivity) getActivity()).refreshUI();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        ToastUtils2.show(message == null ? "分享失败" : message);
                    }

                    @Override
                    public void onCancel() {
                        ToastUtils2.show("分享已取消");
                    }
                });
    }
}
