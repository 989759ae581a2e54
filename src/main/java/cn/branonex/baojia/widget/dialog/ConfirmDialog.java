package cn.branonex.baojia.widget.dialog;

import android.content.Context;
import android.widget.Button;

/** A question with a cancel and a confirm button. */
public class ConfirmDialog extends SimpleDialog {

    public interface Listener {
        void onConfirm();

        void cancel();
    }

    public ConfirmDialog(Context context, String title, String message, String cancelText, String confirmText,
            Listener listener) {
        super(context);
        addText(title, 17);
        addText(message, 14);
        Button[] buttons = addButtons(cancelText, confirmText);
        buttons[0].setOnClickListener(v -> {
            dismiss();
            listener.cancel();
        });
        buttons[1].setOnClickListener(v -> {
            dismiss();
            listener.onConfirm();
        });
    }
}
