package cn.branonex.drivingtest.app;

/** Intent extras of the match broadcast ("action_for_match_success") the school screens receive. */
public final class Extras {
    /** The id of the coupon the match gave, 0 for none. */
    public static final String COUPON_ID = "coupon_id";
    /** How the match ended (0 or 1 matched, -1 unknown). */
    public static final String MATCH_STATE = "match_state";

    private Extras() {
    }
}
