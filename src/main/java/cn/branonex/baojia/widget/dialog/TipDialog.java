package cn.branonex.baojia.widget.dialog;

import android.content.Context;
import android.widget.TextView;

/** A notice of up to three lines, closed by its button. */
public class TipDialog extends SimpleDialog {
    private final TextView[] lines = new TextView[3];

    public TipDialog(Context context) {
        super(context);
        lines[0] = addText("", 17);
        lines[1] = addText("", 14);
        lines[2] = addText("", 14);
        addButtons(null, "知道了")[1].setOnClickListener(v -> dismiss());
    }

    public void setMessages(String title, String line1, String line2) {
        lines[0].setText(title);
        lines[1].setText(line1);
        lines[2].setText(line2);
    }
}
