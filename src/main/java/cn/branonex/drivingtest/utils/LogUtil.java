package cn.branonex.drivingtest.utils;

/** Another name callers use for {@link LogUtils2}. */
public class LogUtil {

    public static void log(String msg) {
        LogUtils2.log(msg);
    }

    public static void debug(String msg) {
        LogUtils2.debug(msg);
    }
}
