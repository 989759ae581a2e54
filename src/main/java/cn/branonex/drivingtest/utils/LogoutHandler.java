package cn.branonex.drivingtest.utils;

import android.webkit.CookieManager;

/**
 * Clean-up after signing out: the web pages' cookies (they carry the old session) and the chip
 * card state of the old account.
 */
public class LogoutHandler {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public void onLogout() {
            CookieManager cookies = CookieManager.getInstance();
            cookies.removeAllCookies(null);
            cookies.flush();
            ChipCardHelper.INSTANCE.reset(0);
        }
    }
}
