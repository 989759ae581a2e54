/*
 * Base activity that can draw content under the status bar, asks for dark status bar text on API
 * 23 and above, and handles page-level analytics and voice playback around pause and resume.
 * Subclasses turn on the translucent layout by overriding translucentStatusBar(); the window flags
 * are applied in onCreate right after the superclass runs. Analytics page events are sent only
 * when the "login_check_conceal_agreement" preference is true, while voice playback is stopped on
 * every pause.
 */
package cn.branonex.wzsearch.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.BasePermissActivity;
import cn.branonex.drivingtest.ui.bbs.forum.voice.VoicePlayHelper;

import analytics.sdk.core.AnalyticsAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NoStatusBarActivity  extends BasePermissActivity {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window  win     = getWindow();
        WindowManager.LayoutParams  winParams   = win.getAttributes();
        final int                   bits        = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on)
            winParams.flags |= bits;
        else
            winParams.flags &= ~bits;
        win.setAttributes(winParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (translucentStatusBar()) {
            // API 21 and above lays content out under the status bar and lets the window draw the
            // bar background. API 19 uses the translucent flag instead. API 16 only applies the
            // layout flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                View decor = window.getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams
                        .FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(true);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Window window = getWindow();
                View decor = window.getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        // Runs whether or not translucentStatusBar() is true, and the returned success flag is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setMIUIStatusBarLightMode(getWindow(), true);
        }
    }

    /**
     * Subclasses return true to get the translucent layout; the default here leaves the window
     * unchanged.
     */
    protected boolean translucentStatusBar() {
        return false;
    }

    /**
     * Playback from VoicePlayHelper stops on every pause, whatever the analytics preference says.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //TODO 游客模式登录之前页面禁止采集手机设备信息
        if (AppPrefs.getInstance().getBoolean("login_check_conceal_agreement", false)) {

            AnalyticsAgent.onPagePause(this);
        }
        VoicePlayHelper.getInstance(getBaseContext()).stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //TODO 游客模式登录之前页面禁止采集手机设备信息
        if (AppPrefs.getInstance().getBoolean("login_check_conceal_agreement", false)) {
            AnalyticsAgent.onPageResume(this);
        }
    }

    //MIUI 通过反射设置状态栏字体颜色
    public boolean setMIUIStatusBarLightMode(Window window, boolean isLight) {
        // Reads the vendor flag through reflection and applies it with setExtraFlags. It returns
        // true only when the class, field and method all resolve and the call succeeds; any
        // exception, or a null window, returns false and leaves the window unchanged.
        boolean result = false;
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // getInt reads a static field, so the object argument is not used.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (isLight) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception ignored) {
            }
        }
        return result;
    }
}
