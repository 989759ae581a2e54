package cn.branonex.baojia.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/** Offers a series' price inquiry or test drive; the confirm button sends it. */
public class InquiryDialog extends SimpleDialog {

    public interface InquiryDialogListener {
        void onCancel(View button);

        void onSubmit(View button, String seriesId, String seriesName);
    }

    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView seriesView;
    private final Button[] buttons;
    private String seriesName;
    private InquiryDialogListener listener;

    public InquiryDialog(Context context) {
        super(context);
        titleView = addText("", 17);
        subtitleView = addText("", 14);
        seriesView = addText("", 15);
        buttons = addButtons("取消", "确定");
        buttons[0].setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel(v);
            }
        });
        buttons[1].setOnClickListener(v -> {
            if (listener != null) {
                listener.onSubmit(v, null, seriesName);
            }
        });
    }

    public void setContent(String title, String subtitle, String seriesName, String cancelText, String confirmText) {
        this.seriesName = seriesName;
        titleView.setText(title);
        subtitleView.setText(subtitle);
        seriesView.setText(seriesName);
        buttons[0].setText(cancelText);
        buttons[1].setText(confirmText);
    }

    public void setListener(InquiryDialogListener listener) {
        this.listener = listener;
    }
}
