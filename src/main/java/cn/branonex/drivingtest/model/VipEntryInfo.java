package cn.branonex.drivingtest.model;

import java.util.List;

/** The user page's entry tiles: the first for VIP, the second for the pass card. */
public class VipEntryInfo {
    public List<Entry> list;

    /** A tile: title, background picture, button text and colours, and the page it opens. */
    public static class Entry {
        public String title;
        public String bg_img;
        public String btn_title;
        public String btn_txt_color;
        public String btn_bg_color;
        public String jump_url;
    }
}
