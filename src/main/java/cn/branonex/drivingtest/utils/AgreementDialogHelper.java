package cn.branonex.drivingtest.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user agreement and privacy policy consent asked for before the app starts working. Once
 * agreed, the answer is kept and later launches pass straight through.
 */
public class AgreementDialogHelper {

    /** The kind of consent reported to the listener: user agreement and privacy policy. */
    public static final int TYPE_PRIVACY = 1;

    static final String PREFS = "privacy_agreement";
    static final String KEY_AGREED = "privacy_agreed";

    public interface OnResultListener {
        void onResult(boolean isAgree, int agreementType);
    }

    static boolean isAgreed(Context context) {
        return prefs(context).getBoolean(KEY_AGREED, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static class AgreementDialogBuilder {

        private final Activity activity;
        private boolean fromSplash;
        private OnResultListener listener;

        public AgreementDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        /** From the splash screen, refusing closes the screen (the app cannot be used without consent). */
        public AgreementDialogBuilder setFromSplash(boolean fromSplash) {
            this.fromSplash = fromSplash;
            return this;
        }

        public AgreementDialogBuilder setOnResultListener(OnResultListener listener) {
            this.listener = listener;
            return this;
        }

        /** Reports agreement at once when it was given before; otherwise asks. */
        public void show() {
            if (isAgreed(activity)) {
                report(true);
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle("用户协议与隐私政策")
                    .setMessage("欢迎使用！在使用前，请您仔细阅读并充分理解《用户协议》和《隐私政策》。"
                            + "我们会按照协议收集和使用您的个人信息，用于提供练题、报名和资讯等服务。"
                            + "点击“同意”即表示您已阅读并同意上述协议。")
                    .setCancelable(false)
                    .setPositiveButton("同意", (dialog, which) -> {
                        prefs(activity).edit().putBoolean(KEY_AGREED, true).apply();
                        report(true);
                    })
                    .setNegativeButton("不同意", (dialog, which) -> {
                        report(false);
                        if (fromSplash) {
                            activity.finish();
                        }
                    })
                    .show();
        }

        private void report(boolean agreed) {
            if (listener != null) {
                listener.onResult(agreed, TYPE_PRIVACY);
            }
        }
    }
}
