package cn.branonex.drivingtest.login.callback;

import android.content.Context;
import android.content.Intent;

import cn.branonex.drivingtest.app.JKApplication;

/**
 * Tells the app's other processes and components that a user has logged in. The broadcast stays
 * inside the app's own package.
 */
public final class LoginNotifier {
    public static final String ACTION_USER_LOGIN = "cn.branonex.drivingtest.ACTION_USER_LOGIN";

    private LoginNotifier() {
    }

    public static void notifyLogin() {
        Context context = JKApplication.getAppContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_USER_LOGIN);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
