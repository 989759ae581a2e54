package cn.branonex.wzsearch.ui.tab_forum.event;

/**
 * Posted after a question about a new car was sent, so the new-car Q&amp;A lists reload. data
 * carries the sent question when the sender has it, else null.
 */
public class NewCarEvent {
    public final Object data;

    public NewCarEvent(Object data) {
        this.data = data;
    }
}
