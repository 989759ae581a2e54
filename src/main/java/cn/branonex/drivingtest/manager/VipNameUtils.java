package cn.branonex.drivingtest.manager;

/** Names of the VIP kinds (vip_type: 1 one subject, 2 all subjects) as screens and event labels show them. */
public final class VipNameUtils {

    private VipNameUtils() {
    }

    /** "单科" or "全科" ("" for no VIP). */
    public static String getShortName(int vipType) {
        switch (vipType) {
            case 1:
                return "单科";
            case 2:
                return "全科";
            default:
                return "";
        }
    }

    /** The kind as bought, e.g. "全科VIP". */
    public static String getName(int vipType) {
        return vipType == 1 || vipType == 2 ? getShortName(vipType) + "VIP" : "VIP";
    }

    public static String getVipName(int vipType) {
        return getName(vipType);
    }

    /** Title of the VIP course page. */
    public static String getVipTitle(int vipType) {
        return getName(vipType) + "课程";
    }

    /** Label of the kind in statistics events. */
    public static String getUmengVipName(int vipType) {
        return vipType == 1 || vipType == 2 ? getShortName(vipType) : "非VIP";
    }

    public static String getVipTypeLabel(int vipType) {
        return getUmengVipName(vipType);
    }
}
