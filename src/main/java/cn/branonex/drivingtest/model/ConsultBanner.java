package cn.branonex.drivingtest.model;

import cn.branonex.drivingtest.R;

/**
 * The themed versions of the coach consultation page. An entry opened with a theme index shows the
 * theme's top picture and colours; any other index gives the plain page.
 */
public class ConsultBanner {
    public static final Companion Companion = new Companion();

    private static final BannerInfo[] BANNERS = {
            new BannerInfo("优选教练", R.drawable.consult_banner_coach, 0xFFFFF3E0, 0xFFFF8A00),
    };

    public static final class Companion {
        private Companion() {
        }

        /** The theme at the index, or null for an index with no theme (e.g. -1). */
        public BannerInfo getInfoByIndex(int index) {
            return index >= 0 && index < BANNERS.length ? BANNERS[index] : null;
        }
    }

    /** A theme: its name (used in statistics), top picture and background and button colours. */
    public static class BannerInfo {
        private final String bg_name;
        private final int bg_img;
        private final int bg_color;
        private final int btn_color;

        public BannerInfo(String bgName, int bgImg, int bgColor, int btnColor) {
            this.bg_name = bgName;
            this.bg_img = bgImg;
            this.bg_color = bgColor;
            this.btn_color = btnColor;
        }

        public String getBg_name() {
            return bg_name;
        }

        public int getBg_img() {
            return bg_img;
        }

        public int getBg_color() {
            return bg_color;
        }

        public int getBtn_color() {
            return btn_color;
        }
    }
}
