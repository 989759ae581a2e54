package cn.branonex.baojia.widget.dialog;

import android.content.Context;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

/** Shows a picture captcha and sends what the user reads in it, with the captcha's address as its id. */
public class CaptchaDialog extends SimpleDialog {

    public interface Listener {
        void onSubmit(String captchaText, String captchaId);

        void cancel();
    }

    public CaptchaDialog(Context context, String captchaUrl, Listener listener) {
        super(context);
        addText("请输入图中的字符", 17);
        ImageView image = new ImageView(context);
        content.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));
        Glide.with(context).load(captchaUrl).into(image);
        EditText input = addInput("", InputType.TYPE_CLASS_TEXT);
        Button[] buttons = addButtons("取消", "确定");
        buttons[0].setOnClickListener(v -> {
            dismiss();
            listener.cancel();
        });
        buttons[1].setOnClickListener(v -> listener.onSubmit(input.getText().toString().trim(), captchaUrl));
    }
}
