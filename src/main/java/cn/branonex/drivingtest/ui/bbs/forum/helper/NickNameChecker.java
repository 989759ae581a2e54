package cn.branonex.drivingtest.ui.bbs.forum.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.CompleteNickNameDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Before a post is sent: a user still under the default nickname (none, or "用户" followed by
 * digits) is asked to choose one. The nickname typed in is saved to the account and the post goes
 * on ({@link CompleteNickNameDialog.NickNameCallback#onNameCompleted()}); "暂不设置" posts without it
 * ({@link CompleteNickNameDialog.NickNameCallback#onIgnoreName()}).
 */
public final class NickNameChecker {
    private static final Pattern DEFAULT_NICK = Pattern.compile("^用户\\d*$");
    private static final int MAX_NICK = 16;

    private NickNameChecker() {
    }

    /** True when the nickname is fine and the post may go on now; false while the user is asked. */
    public static boolean check(final Activity activity, final CompleteNickNameDialog.NickNameCallback callback) {
        UserInfo user = AppPrefs.getUserPref().getUserInfo();
        String nick = user == null ? null : user.getNick();
        if (!TextUtils.isEmpty(nick) && !DEFAULT_NICK.matcher(nick.trim()).matches()) {
            return true;
        }
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        final EditText input = new EditText(activity);
        input.setHint("请输入昵称");
        input.setSingleLine(true);
        new AlertDialog.Builder(activity)
                .setTitle("完善昵称")
                .setMessage("起个好听的昵称，让大家更好地认识你")
                .setView(input)
                .setNegativeButton("暂不设置", (dialog, which) -> callback.onIgnoreName())
                .setPositiveButton("确定", (dialog, which) -> saveNick(input.getText().toString().trim(), callback))
                .show();
        return false;
    }

    private static void saveNick(final String nick, final CompleteNickNameDialog.NickNameCallback callback) {
        if (TextUtils.isEmpty(nick) || nick.length() > MAX_NICK || DEFAULT_NICK.matcher(nick).matches()) {
            ToastUtils2.show("昵称需为1到" + MAX_NICK + "个字");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("nick", nick);
        ApiClient.getUserApi().updateUserInfo(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                BaseResponse body = response.body();
                if (body != null && body.getCode() == 1) {
                    UserInfo user = AppPrefs.getUserPref().getUserInfo();
                    if (user != null) {
                        user.setNick(nick);
                        AppPrefs.getUserPref().saveUserInfo(user);
                    }
                    callback.onNameCompleted();
                } else {
                    ToastUtils2.show(body != null && !TextUtils.isEmpty(body.getMsg()) ? body.getMsg() : "昵称设置失败");
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                ToastUtils2.show("网络不给力，请稍后重试");
            }
        });
    }
}
