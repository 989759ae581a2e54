package cn.branonex.drivingtest.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

/**
 * Message dialog with a negative and a positive button. A null or empty negative text hides the
 * negative button. A click goes to the button's own listener if one is set, else to the common
 * listener (with {@link DialogInterface#BUTTON_POSITIVE} or {@link DialogInterface#BUTTON_NEGATIVE}),
 * and then closes the dialog.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView messageView;
    private TextView negativeView;
    private TextView positiveView;
    private View buttonDivider;

    private CharSequence message;
    private CharSequence positiveText = "确定";
    private CharSequence negativeText = "取消";
    private DialogInterface.OnClickListener listener;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_widget_confirm);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        messageView = findViewById(R.id.confirm_message);
        negativeView = findViewById(R.id.confirm_negative);
        positiveView = findViewById(R.id.confirm_positive);
        buttonDivider = findViewById(R.id.confirm_button_divider);
        negativeView.setOnClickListener(this);
        positiveView.setOnClickListener(this);
        applyTexts();
    }

    private void applyTexts() {
        if (messageView == null) {
            return;
        }
        messageView.setText(message);
        positiveView.setText(positiveText);
        boolean hasNegative = !TextUtils.isEmpty(negativeText);
        negativeView.setText(negativeText);
        negativeView.setVisibility(hasNegative ? View.VISIBLE : View.GONE);
        buttonDivider.setVisibility(hasNegative ? View.VISIBLE : View.GONE);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        applyTexts();
    }

    public void setPositiveText(CharSequence text) {
        this.positiveText = text;
        applyTexts();
    }

    public void setNegativeText(CharSequence text) {
        this.negativeText = text;
        applyTexts();
    }

    /** Receives both buttons' clicks, unless a button has its own listener. */
    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setNegativeListener(DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
    }

    /** A click on the confirm button. */
    public interface OnClickOK {
        void onClickOk();
    }

    public void setOnConfirmListener(final OnClickOK listener) {
        setPositiveListener((dialog, which) -> listener.onClickOk());
    }

    @Override
    public void onClick(View v) {
        boolean positive = v.getId() == R.id.confirm_positive;
        int which = positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
        DialogInterface.OnClickListener own = positive ? positiveListener : negativeListener;
        if (own != null) {
            own.onClick(this, which);
        } else if (listener != null) {
            listener.onClick(this, which);
        }
        dismiss();
    }
}
