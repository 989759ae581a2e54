package cn.branonex.drivingtest.model.school;

/** Answer of a scanned coach code: the coach behind it. */
public class CoachResponse {
    private int code;
    private String msg;
    private CoachDetail data;

    public int getCode() {
        return code;
    }

    public CoachDetail getData() {
        return data;
    }

    /** The coach of a scanned code (null when the code is no coach's). */
    public static class CoachDetail {
        private CsCoachDetail coach;

        public CsCoachDetail getCoach() {
            return coach;
        }
    }
}
