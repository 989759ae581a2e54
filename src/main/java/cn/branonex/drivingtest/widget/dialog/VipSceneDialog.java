package cn.branonex.drivingtest.widget.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;

/**
 * Retention pop-up of the VIP introduction page, for the user's VIP stage (1 or 2). Its picture
 * and target come from the online setting "vipkc_intro_back_popup" (stage 1) or
 * "vipkc_intro_back_popup2" (stage 2), a JSON object {"img_url": .., "jump_url": ..}.
 * "查看详情" hands jump_url to the caller; scene tells where it was raised (1 = leaving the page).
 */
public class VipSceneDialog extends PlainDialogFragment {

    public interface EnterVipListener {
        void onEnterDetail(String jumpUrl);
    }

    private int stage;
    private int scene;
    private EnterVipListener enterVipListener;

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setEnterVipListener(EnterVipListener listener) {
        this.enterVipListener = listener;
    }

    private JSONObject readConfig() {
        String key = stage == 2 ? "vipkc_intro_back_popup2" : "vipkc_intro_back_popup";
        String json = AppPrefs.common().getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            stage = savedInstanceState.getInt("stage");
            scene = savedInstanceState.getInt("scene");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("stage", stage);
        outState.putInt("scene", scene);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ui2_common, container, false);
        JSONObject config = readConfig();
        final String jumpUrl = config.optString("jump_url");
        String imageUrl = config.optString("img_url");
        TextView title = view.findViewById(R.id.ui2_dialog_title);
        TextView message = view.findViewById(R.id.ui2_dialog_message);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageView image = view.findViewById(R.id.ui2_dialog_image);
            image.setVisibility(View.VISIBLE);
            Glide.with(this).load(imageUrl).into(image);
            title.setVisibility(View.GONE);
            message.setVisibility(View.GONE);
        } else {
            title.setText(R.string.ui2_vip_scene_title);
            message.setText(scene == 1 ? R.string.ui2_vip_scene_message_leave : R.string.ui2_vip_scene_message);
        }
        TextView later = view.findViewById(R.id.ui2_dialog_negative);
        later.setVisibility(View.VISIBLE);
        later.setText(R.string.ui2_later);
        later.setOnClickListener(v -> dismissAllowingStateLoss());
        TextView detail = view.findViewById(R.id.ui2_dialog_positive);
        detail.setVisibility(View.VISIBLE);
        detail.setText(R.string.ui2_see_detail);
        detail.setOnClickListener(v -> {
            if (enterVipListener != null && !TextUtils.isEmpty(jumpUrl)) {
                enterVipListener.onEnterDetail(jumpUrl);
            }
            dismissAllowingStateLoss();
        });
        return view;
    }
}
