package cn.branonex.baojia.model;

import java.util.List;

/** A page of a rank list: what the list ranks by (common.desc), its cars, and the cursor of the next page. */
public class RankData {
    public Common common;
    public List<RankCar> lists;
    public String pos;

    public static class Common {
        public String desc;
    }

    /** A ranked series with the figure it is ranked by. */
    public static class RankCar {
        public String rank;
        public String serial_id;
        public String serial_name;
        public String picture;
        public String price;
        /** Sales (sales lists), attention (popularity) or score (safety). */
        public String value;
    }
}
