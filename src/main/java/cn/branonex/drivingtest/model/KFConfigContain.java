package cn.branonex.drivingtest.model;

/** App switches from the server: whether the card pack chip and the sign-up tab show ("1"). */
public class KFConfigContain {
    private String open_bgk_chip;
    private String show_enroll_tab;

    public String getOpen_bgk_chip() {
        return open_bgk_chip;
    }

    public String getShow_enroll_tab() {
        return show_enroll_tab;
    }

    private Banner coach_leads_banner;
    private Banner enroll_join_banner;

    /** The picture over the find-a-coach form. */
    public Banner getCoach_leads_banner() {
        return coach_leads_banner;
    }

    /** The picture over the find-a-school form. */
    public Banner getEnrollJoinBanner() {
        return enroll_join_banner;
    }

    /** A banner picture. */
    public static class Banner {
        public String pic_url;
    }
}
