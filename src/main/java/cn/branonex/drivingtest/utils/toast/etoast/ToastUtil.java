package cn.branonex.drivingtest.utils.toast.etoast;

/** Another name callers use for {@link ToastUtils2#show}. */
public class ToastUtil {

    public static void show(CharSequence text) {
        EToast.show(text);
    }
}
