package cn.branonex.baojia.widget.dialog;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/** Asks for the code of the SMS the inquiry sent; it may be skipped. An empty code is refused. */
public class VerifyDialog extends SimpleDialog {

    public interface Listener {
        void onSkip(View view);

        void onSubmit(View view, String code);
    }

    private final EditText codeInput;
    private Listener listener;

    public VerifyDialog(Context context) {
        super(context);
        addText("请输入短信验证码", 17);
        codeInput = addInput("验证码", InputType.TYPE_CLASS_NUMBER);
        Button[] buttons = addButtons("跳过", "提交");
        buttons[0].setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onSkip(v);
            }
        });
        buttons[1].setOnClickListener(v -> {
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (listener != null) {
                listener.onSubmit(v, code);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
