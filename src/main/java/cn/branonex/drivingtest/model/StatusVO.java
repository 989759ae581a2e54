package cn.branonex.drivingtest.model;

/**
 * The user's purchase and sign-in state: the pass cards of subjects 1 and 4 and the insurance card
 * (1 = owned), the no-pass insurance state, the sign-in state, and the card pack share prompt with
 * its switches per subject.
 */
public class StatusVO {
    private int vip_insurance_card;
    private int vip_card_course1;
    private int vip_card_course4;
    private int insurance_status;
    public int signStatus;
    public BgkSharePopup bgk_share_popup;
    public int course1_bgk_share_popup;
    public int course4_bgk_share_popup;

    public int getVip_insurance_card() {
        return vip_insurance_card;
    }

    public int getVip_card_course1() {
        return vip_card_course1;
    }

    public int getVip_card_course4() {
        return vip_card_course4;
    }

    public int getInsurance_status() {
        return insurance_status;
    }
}
