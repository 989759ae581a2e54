package cn.branonex.drivingtest.widget.dialog.exam;

/**
 * What an {@link ExamDialog} shows. Title and content may carry simple HTML (font colours).
 * type: 1 pause/leave, 2 hand in early, 3 failed, 4 failed in emulated exam (shows score),
 * 6 time is up. Empty button texts hide their buttons.
 */
public class ExamDialogParams {
    public int type;
    public boolean passed;
    public boolean emulate;
    public CharSequence title;
    public CharSequence content;
    public String positiveText;
    public String negativeText;
    public String neutralText;
    public int answeredCount;
    public int rightCount;
    public int wrongCount;
    public int totalCount;
    public int score;
}
