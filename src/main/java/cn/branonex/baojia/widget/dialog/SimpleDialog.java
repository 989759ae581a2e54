package cn.branonex.baojia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The car screens' small dialogs: lines of text, input fields and a row of buttons. */
class SimpleDialog extends Dialog {
    final LinearLayout content;

    SimpleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        content.setPadding(padding, padding, padding, padding);
        setContentView(content);
    }

    final int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    /** A line of text; markup such as {@code <font>} is shown. */
    final TextView addText(CharSequence text, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setText(text instanceof String ? Html.fromHtml((String) text) : text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setPadding(0, dp(4), 0, dp(4));
        content.addView(view);
        return view;
    }

    final EditText addInput(String hint, int inputType) {
        EditText edit = new EditText(getContext());
        edit.setHint(hint);
        edit.setInputType(inputType);
        content.addView(edit);
        return edit;
    }

    /** A row of buttons; an empty text leaves its button out. */
    final Button[] addButtons(String negative, String positive) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        Button[] buttons = {button(row, negative), button(row, positive)};
        content.addView(row);
        return buttons;
    }

    private Button button(LinearLayout row, String text) {
        Button button = new Button(getContext());
        button.setText(text == null ? "" : Html.fromHtml(text));
        button.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
