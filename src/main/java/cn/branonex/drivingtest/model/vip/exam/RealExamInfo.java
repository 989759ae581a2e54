package cn.branonex.drivingtest.model.vip.exam;

/** The VIP real exam room offer. */
public class RealExamInfo {
    /** The pop-up offering the real exam room of a course (1 or 4). */
    public static class RealExamPopBox {
        private int course;

        public int getCourse() {
            return course;
        }
    }
}
