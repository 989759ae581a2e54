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
    }
}
