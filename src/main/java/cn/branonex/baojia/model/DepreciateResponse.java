package cn.branonex.baojia.model;

import java.util.List;

/**
 * A price cut: the car and its offer (details), the dealer, and the article with its cars (content);
 * for the home page, the latest cuts (list).
 */
public class DepreciateResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public CarDepreciateModel details;
        public Dealer dealers;
        public Content content;
        public String title;
        public List<CarDepreciateModel> list;
    }

    public static class Dealer {
        public String DealerName;
        public String DealerFullName;
        public String DealerSaleAddr;

        public String getDealerName() {
            return DealerName;
        }

        public String getDealerFullName() {
            return DealerFullName;
        }

        public String getDealerSaleAddr() {
            return DealerSaleAddr;
        }
    }

    public static class Content {
        public String Title;
        public List<CarDepreciateModel> CarList;
    }
}
