package cn.branonex.drivingtest.model.school;

/** Answer of the requirement api: the learner's requirement, or none. */
public class CsRequirementWapper {
    private int code;
    private CsRequirement data;

    public CsRequirement getData() {
        return data;
    }
}
