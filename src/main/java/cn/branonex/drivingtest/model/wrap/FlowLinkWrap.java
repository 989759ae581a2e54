package cn.branonex.drivingtest.model.wrap;

/** The learning flow's steps, with what to read before each. */
public class FlowLinkWrap {

    /** What to know before a booked step. */
    public static class FlowLinkTips {
        private String readme;

        public String getReadme() {
            return readme;
        }
    }
}
