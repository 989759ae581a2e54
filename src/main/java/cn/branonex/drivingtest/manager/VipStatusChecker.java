package cn.branonex.drivingtest.manager;

/**
 * Which subjects a VIP kind covers: kind 1 covers the theory subjects (1 and 4), kind 2 all four
 * subjects; no other kind covers any.
 */
public final class VipStatusChecker {

    private VipStatusChecker() {
    }

    public static boolean isSubject1Vip(int vipType) {
        return vipType == 1 || vipType == 2;
    }

    public static boolean isSubject23Vip(int vipType) {
        return vipType == 2;
    }

    public static boolean isSubject4Vip(int vipType) {
        return vipType == 1 || vipType == 2;
    }
}
