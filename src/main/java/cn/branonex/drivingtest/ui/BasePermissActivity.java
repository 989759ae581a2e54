/*
 * Base activity that routes Android runtime permission requests and their results back to callers.
 * The deprecated requestPermission stores a runnable pair under a request code in two maps, and
 * onRequestPermissionsResult runs the granted or denied runnable for that code.
 * requestPermissionHasDialog stores one shared listener and uses the fixed
 * PERMISSIONS_REQUEST_CODE, so the result handler can call onGranted, onDenied or
 * onShouldShowRationale on it. showPermissionDialog offers a two-choice dialog that opens the
 * app's settings page. When the activity is a SlidingMainActivity or SettingActivity and
 * LoginUtils reports no login, every result is also passed to PermissionResultDispatcher.
 */
package cn.branonex.drivingtest.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.utils.AppSettingsLauncher;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.PermissionCallback;
import cn.branonex.drivingtest.utils.PermissionResultDispatcher;
import cn.branonex.drivingtest.utils.PermissionUtils;
import cn.branonex.drivingtest.widget.BaseTwoChoiceDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BasePermissActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Runnables for requests where every permission came back granted, keyed by the request code
     * chosen in the deprecated requestPermission.
     */
    private Map<Integer, Runnable> allowablePermissionRunnables = new HashMap();
    /**
     * Runnables for requests with at least one denial. A request may have no entry here, and then
     * a denial runs nothing.
     */
    private Map<Integer, Runnable> disallowablePermissionRunnables = new HashMap();
    /**
     * Fixed code for requestPermissionHasDialog. Only results carrying this code reach
     * mPermissionListener.
     */
    private int PERMISSIONS_REQUEST_CODE = 10000;
    /**
     * Callbacks from showPermissionDialog: onSettingClick runs after the settings page is opened,
     * and onFinish runs when the user picks the refusing button.
     */
    public interface SettingDialogListener {
        void onSettingClick();
        void onFinish();
    }

    /**
     * 权限申请结果的回调接口
     */
    private BasePermissActivity.PermissionListener mPermissionListener;

    /**
     * onGranted runs when nothing is left denied. onDenied runs with the denied names when every
     * one can still be prompted. onShouldShowRationale runs when at least one denied permission
     * can no longer be prompted.
     */
    public interface PermissionListener {
        void onGranted();

        void onDenied(List<String> deniedPermissions);

        void onShouldShowRationale(List<String> deniedPermissions);
    }


    /**
     * Two separate dispatches run on every result: the runnable maps, keyed by any request code,
     * and then the listener path for PERMISSIONS_REQUEST_CODE only.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every permission's result must be granted to pick the allowable runnable. For example,
        // results [GRANTED, DENIED] run the disallowable runnable. As in requestPermissionHasDialog,
        // WRITE_EXTERNAL_STORAGE counts as granted on Android 10 and above.
        boolean allGranted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && TextUtils.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                allGranted = false;
            }
        }
        // An empty grantResults array leaves allGranted false, so the disallowable runnable runs.
        if (allGranted) {
            Runnable runnable = allowablePermissionRunnables.get(requestCode);

            if (runnable != null) {
                runnable.run();
            }
        } else {
            Runnable runnable = disallowablePermissionRunnables.get(requestCode);
            if (runnable != null) {
                runnable.run();
            }
        }
        // Unlike the loop above, this list takes any non-granted result, including
        // WRITE_EXTERNAL_STORAGE.
        if (requestCode == PERMISSIONS_REQUEST_CODE && grantResults.length > 0) {
            List<String> deniedPermissionList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissionList.add(permissions[i]);
                }
            }
            if (deniedPermissionList.isEmpty()) {
                //回调 授权成功
                if (mPermissionListener != null) {
                    mPermissionListener.onGranted();
                }
            } else {
                //回调 权限拒绝
                for (String deniedPermission : deniedPermissionList) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // After a denial, a false result from shouldShowRequestPermissionRationale
                        // means the system will not prompt again and the user must enable the
                        // permission in settings. One such permission is enough to report the
                        // whole denied list.
                        if (!shouldShowRequestPermissionRationale(deniedPermission)) {
                            //需要用户手动开启权限
                            if (mPermissionListener != null) {
                                mPermissionListener.onShouldShowRationale(deniedPermissionList);
                            }
                            // Returning here skips onDenied and also the dispatcher hand-off at
                            // the end of this method.
                            return;
                        }
                    }
                }
                if (mPermissionListener != null) {
                    mPermissionListener.onDenied(deniedPermissionList);
                }
            }
        }
        // 主页和设置页在未登录时把结果交给分发器处理
        boolean isNewFlag = (this instanceof SlidingMainActivity || this instanceof SettingActivity);
        // The dispatcher gets results for every request code, not only PERMISSIONS_REQUEST_CODE.
        if (isNewFlag && !LoginUtils.isLogin()) {
            PermissionResultDispatcher.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    /**
     * 定义两个Map，一个存放操作允许的处理，一个存放用户禁止的处理
     *
     * @param permissions
     * @param allowableRunnable
     * @param disallowableRunnable
     */
    @Deprecated
    public void requestPermission(String[] permissions, Runnable allowableRunnable, Runnable disallowableRunnable) {
        // allowableRunnable is required because both the already-granted path and the
        // pre-Android-6 path run it directly.
        if (allowableRunnable == null) {
            throw new IllegalArgumentException("allowableRunnable == null");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isAllGranted = true;
            // A single missing permission sends the whole array to the system prompt, not just the
            // missing ones.
            for (int i = 0; i < permissions.length; i++) {
                if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                }
            }
            if (isAllGranted) {
                allowableRunnable.run();
                return;
            }
        }
        // The request code is the current map size, for example 0 for the first stored request and
        // 1 for the next. Nothing here removes entries, so codes grow for the activity's lifetime.
        int requestCode = allowablePermissionRunnables.size();
        allowablePermissionRunnables.put(requestCode, allowableRunnable);
        if (disallowableRunnable != null) {
            disallowablePermissionRunnables.put(requestCode, disallowableRunnable);
        }
        // Before Android 6, permissions are granted at install, so the runnable runs without a
        // prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            allowableRunnable.run();
        }
    }

    /**
     * 申请未授予的权限，结果通过 permissionListener 回调
     *
     * @param permissions
     * @param permissionListener
     */
    public void requestPermissionHasDialog(String[] permissions, BasePermissActivity.PermissionListener permissionListener) {
        // The listener is replaced on every call, so only the latest caller hears about results
        // with PERMISSIONS_REQUEST_CODE.
        mPermissionListener = permissionListener;
        List<String> mPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //Android 10 及以上不申请写存储权限
            } else {
                if (ContextCompat.checkSelfPermission(this, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }
        }
        if (mPermissionList.isEmpty()) {
            //未授予的权限为空，表示都授予了
            if (mPermissionListener != null) {
                // Called synchronously, with no system prompt, when nothing needs requesting.
                mPermissionListener.onGranted();
            }
        } else {
            //请求权限方法
            String[] needRequestPermissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
            ActivityCompat.requestPermissions(this, needRequestPermissions, PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     *
     * @param reqDesc           权限申请名字
     * @param settingListener   回调
     */
    public void showPermissionDialog(String reqDesc,final SettingDialogListener settingListener) {
        try {
            // The text takes app_name from JKApplication's current custom activity. Any exception
            // while building or showing the dialog is caught and printed, and then no dialog
            // appears.
            JkDialogManager.show(1, BaseTwoChoiceDialog.newInstance(String.format("请允许获取%s", reqDesc), String.format("由于%s无法获取%s，不能正常运行，请开启权限后再使用。<br/>设置路径：系统设置->%s->权限", JKApplication.instance().getCustomActivity().getResources().getString(R.string.app_name), reqDesc, JKApplication.instance().getCustomActivity().getResources().getString(R.string.app_name)), "拒绝", "去设置", new BaseTwoChoiceDialog.ChoiceClickListener() {
                @Override
                public void positiveClick() {
                    super.positiveClick();
                    // Settings are opened before the listener is told, so onSettingClick runs
                    // after the launch attempt.
                    AppSettingsLauncher.openSettings(BasePermissActivity.this);
                    if(settingListener!=null){
                        settingListener.onSettingClick();
                    }
                }

                @Override
                public void negativeClick() {
                    super.negativeClick();
                    if(settingListener!=null){
                        settingListener.onFinish();
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请权限(不会弹出框)
     * 对PermissionUtils简单的再次封装
     *
     * @param permissions
     * @param permissionListener
     */
    public void requestPermission(String[] permissions, PermissionListener permissionListener) {
        // PermissionUtils performs the request. Only a grant reaches the listener.
        PermissionUtils.requestPermissions(this, permissions, new PermissionCallback() {

            @Override
            public void grant() {
                permissionListener.onGranted();
            }

            // deny is an empty override, so a denial calls none of the listener's methods.
            @Override
            public void deny() {
            }

        });
    }

    /**
     * Empty default so subclasses can override the click handling.
     */
    @Override
    public void onClick(View v) {

    }
}
