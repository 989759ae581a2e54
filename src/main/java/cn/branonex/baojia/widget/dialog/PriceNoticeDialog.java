package cn.branonex.baojia.widget.dialog;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/** Asks for a phone number to be told by SMS when the series' price drops; an empty number is refused. */
public class PriceNoticeDialog extends SimpleDialog {

    public interface PriceNoticeListener {
        void onCancel(View button);

        void onSubmit(View button, String seriesId, String seriesName, String phone);
    }

    private final TextView seriesView;
    private final EditText phoneInput;
    private String aliasName;
    private PriceNoticeListener listener;

    public PriceNoticeDialog(Context context) {
        super(context);
        addText("降价通知", 17);
        seriesView = addText("", 14);
        phoneInput = addInput("请输入手机号", InputType.TYPE_CLASS_PHONE);
        Button[] buttons = addButtons("取消", "提交");
        buttons[0].setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel(v);
            }
        });
        buttons[1].setOnClickListener(v -> {
            String phone = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (listener != null) {
                listener.onSubmit(v, null, aliasName, phone);
            }
        });
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
        seriesView.setText(aliasName);
    }

    public void setListener(PriceNoticeListener listener) {
        this.listener = listener;
    }
}
