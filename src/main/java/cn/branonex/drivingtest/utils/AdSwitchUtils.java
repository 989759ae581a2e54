package cn.branonex.drivingtest.utils;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.onlineconfig.ConfigManager;

/**
 * Ad slots in the information lists. A slot is open unless the online config sets
 * "ad_slot_&lt;type&gt;" to "0".
 */
public class AdSwitchUtils {

    static final String KEY_SLOT = "ad_slot_";

    public enum AdSlot {
        /** The ad row of the recommended reading list. */
        TYPE_RECOMMEDN(1),
        /** The ad row of the related topics under an information page. */
        TYPE_CONSULTATION_DETAIL(2);

        private final int type;

        AdSlot(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public static boolean isOpen(int type) {
        return !"0".equals(ConfigManager.getInstance().getValue(JKApplication.instance(), KEY_SLOT + type));
    }

    public static boolean isAdOpen(int type) {
        return isOpen(type);
    }
}
