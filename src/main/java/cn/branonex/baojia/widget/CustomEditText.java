package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/** A text field that tells when the back key closes the keyboard over it. */
public class CustomEditText extends AppCompatEditText {

    public interface OnImeBackListener {
        void onImeBack(KeyEvent event);

        void onImeDismiss();
    }

    private OnImeBackListener listener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(OnImeBackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
            listener.onImeBack(event);
            listener.onImeDismiss();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
