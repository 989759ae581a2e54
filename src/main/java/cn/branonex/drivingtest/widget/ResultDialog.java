package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.text.TextUtils;

/**
 * The end of a random practice run: whether it set a new record, a message, and the last and the
 * current record (each line left out when null). The confirm button goes to the wrong questions,
 * the other one goes on.
 */
public class ResultDialog extends ConfirmDialog {
    private boolean newRecord;
    private CharSequence message;
    private CharSequence lastRecord;
    private CharSequence currentRecord;

    public ResultDialog(Context context) {
        super(context);
        setPositiveText("去错题库");
        setNegativeText("继续");
    }

    public void setNewRecord(boolean newRecord) {
        this.newRecord = newRecord;
        compose();
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        compose();
    }

    public void setLastRecord(CharSequence lastRecord) {
        this.lastRecord = lastRecord;
        compose();
    }

    public void setCurrentRecord(CharSequence currentRecord) {
        this.currentRecord = currentRecord;
        compose();
    }

    private void compose() {
        StringBuilder text = new StringBuilder(newRecord ? "新纪录！\n" : "");
        text.append(message == null ? "" : message);
        for (CharSequence line : new CharSequence[]{lastRecord, currentRecord}) {
            if (!TextUtils.isEmpty(line)) {
                text.append('\n').append(line);
            }
        }
        super.setMessage(text);
    }
}
