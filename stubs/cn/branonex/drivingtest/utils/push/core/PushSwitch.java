// Stand-in for the app's switch of its push service (the vendor's push SDK cannot be had): there is
// no push registration whose tags a changed VIP state would refresh.
package cn.branonex.drivingtest.utils.push.core;

public final class PushSwitch {

    private PushSwitch() {
    }

    /** Re-applies the user's push settings to the push service; nothing is registered here. */
    public static void refresh() {
    }
}
