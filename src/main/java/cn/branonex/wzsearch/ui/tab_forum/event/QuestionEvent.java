package cn.branonex.wzsearch.ui.tab_forum.event;

/**
 * Posted after a question was sent to the community; the question screens switch to the user's
 * pending questions. data carries the sent question when the sender has it, else null.
 */
public class QuestionEvent {
    public final Object data;

    public QuestionEvent(Object data) {
        this.data = data;
    }
}
