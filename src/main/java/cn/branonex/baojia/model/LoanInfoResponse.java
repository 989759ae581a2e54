package cn.branonex.baojia.model;

/** The loan offer of a car: a channel (car-backed loan when channelid is empty) and its price in yuan. */
public class LoanInfoResponse extends BaseResponse {
    public LoanInfoData data;

    public static class LoanInfoData {
        public String channelid;
        public String name;
        public String url;
        public String picture;
        public int price;

        public int getPrice() {
            return price;
        }
    }
}
