package cn.branonex.drivingtest.model;

/** The online configuration "agreement_control_new01": how the privacy agreement is handled. */
public class AgreementControlResponse {
    public AgreementControlData data;

    public static class AgreementControlData {
        /** Whether a user who agreed may be registered on the platform ("1") or not ("0"). */
        public String user_conceal_control;
    }
}
