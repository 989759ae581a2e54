package cn.branonex.drivingtest.cashdesk;

/**
 * State of the VIP cash desk shared by the screens around it.
 */
public final class VipPayController {
    /** True while a VIP payment is in progress; prompts that would interrupt it are held back. */
    public static volatile boolean isPaying;

    /** True when the login now running was started from a VIP purchase page. */
    public static volatile boolean fromVipLogin;

    private VipPayController() {
    }
}
