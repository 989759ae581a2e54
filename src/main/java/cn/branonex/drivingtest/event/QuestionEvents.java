package cn.branonex.drivingtest.event;

/** EventBus events of the question pager. */
public class QuestionEvents {

    /** The pager selected the question at {@code position}. */
    public static class PageSelectedEvent {
        public final int position;

        public PageSelectedEvent(int position) {
            this.position = position;
        }
    }
}
