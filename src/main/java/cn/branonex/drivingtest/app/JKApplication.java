package cn.branonex.drivingtest.app;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application (declared in the manifest). CustomApplication's callers are pointed here:
 * both names stand for this one object.
 */
public class JKApplication extends Application {
    private static JKApplication instance;

    public static JKApplication instance() {
        return instance;
    }

    public static JKApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
