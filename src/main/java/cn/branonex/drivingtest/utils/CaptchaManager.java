package cn.branonex.drivingtest.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/**
 * The picture check the server asks for before it sends a phone code. The server gives the
 * address of a captcha picture and a ticket; the user types the characters of the picture
 * (tapping the picture loads a new one). The typed text is sent back as the image code with the
 * ticket; this picture check produces no separate verify code ({@link #getVerifyCode()} stays
 * null). {@link #reset()} forgets a check that was used.
 */
public class CaptchaManager {

    public interface CaptchaCallback {
        void onCaptchaPassed();
    }

    private final Activity activity;
    private String captchaUrl;
    private String apiTicket;
    private String imageCode;
    private String verifyCode;
    private CaptchaCallback callback;
    private AlertDialog dialog;

    public CaptchaManager(Activity activity) {
        this.activity = activity;
    }

    public void setCaptchaUrl(String captchaUrl) {
        this.captchaUrl = captchaUrl;
    }

    public void setApiTicket(String apiTicket) {
        this.apiTicket = apiTicket;
    }

    public void setCaptchaCallback(CaptchaCallback callback) {
        this.callback = callback;
    }

    public String getApiTicket() {
        return apiTicket;
    }

    public String getImageCode() {
        return imageCode;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void reset() {
        captchaUrl = null;
        apiTicket = null;
        imageCode = null;
        verifyCode = null;
    }

    /** Shows the picture check; a non-empty answer is kept and the callback told. */
    public void show() {
        if (activity.isFinishing() || TextUtils.isEmpty(captchaUrl)) {
            return;
        }
        dismiss();
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (20 * density);
        layout.setPadding(pad, pad / 2, pad, 0);
        final ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        image.setContentDescription("验证码图片，点击更换");
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (60 * density)));
        final EditText input = new EditText(activity);
        input.setHint("请输入图中字符");
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        layout.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        image.setOnClickListener(v -> loadImage(image));
        loadImage(image);
        dialog = new AlertDialog.Builder(activity)
                .setTitle("请完成安全验证")
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null)
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String code = input.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils2.show("请输入图中字符");
                return;
            }
            imageCode = code;
            if (callback != null) {
                callback.onCaptchaPassed();
            }
        }));
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void loadImage(ImageView image) {
        Glide.with(activity).load(captchaUrl).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(image);
    }
}
