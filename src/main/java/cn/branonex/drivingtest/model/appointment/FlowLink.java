package cn.branonex.drivingtest.model.appointment;

/** A step of the learning flow, keyed by subject and what is booked. */
public class FlowLink {

    /** The key of the flow step of a subject's booking kind, e.g. "2_1" for subject two's practice. */
    public static String getKey(int course, int courseType) {
        return course + "_" + courseType;
    }
}
