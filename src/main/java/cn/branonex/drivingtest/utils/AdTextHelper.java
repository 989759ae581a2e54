package cn.branonex.drivingtest.utils;

import com.dratetia.support.clad.model.ClMsg;

/**
 * The small tag shown on an ad row in the message list.
 */
public class AdTextHelper {

    /** "广告" for a supplier's ad, "推广" for the app's own promotion; null without a message. */
    public static String getTagText(ClMsg msg) {
        if (msg == null) {
            return null;
        }
        return msg.getSupplierAdvert() != null ? "广告" : "推广";
    }
}
