package cn.branonex.baojia.model;

import java.util.List;

/** The series found for a keyword. */
public class SearchCarTypeModel extends BaseResponse {
    public List<SearchResult> data;

    /** A found series with its price and the entrances it offers. */
    public static class SearchResult {
        public String SerialID;
        public String AliasName;
        public String Picture;
        public String DealerPrice;
        public List<Series.EntranceItem> entrance;
        public String BrandName;
        public MarketAttribute market_attribute;
        /** How much dealers take off, e.g. "最高降1.50万". */
        public String price_reduction;
        /** The entrances shown beside the car (at most two: top and bottom). */
        public List<Series.EntranceItem> EntranceList;
        /** Pictures of the car's tags. */
        public List<String> newTags;
    }
}
