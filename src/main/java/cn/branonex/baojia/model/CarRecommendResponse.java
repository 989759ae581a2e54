package cn.branonex.baojia.model;

import java.util.List;

/** A page of series recommended for a price and level. */
public class CarRecommendResponse extends BaseResponse {
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public int page;
        public List<CarWithCanal> list;

        public List<CarWithCanal> getList() {
            return list;
        }
    }

    /** A recommended series with its price range in ten thousands. */
    public static class CarWithCanal {
        public String SerialID;
        public String Name;
        public String Picture;
        public String Price;
        public String Level;

        public String getSerialID() {
            return SerialID;
        }

        public String getName() {
            return Name;
        }

        public String getPicture() {
            return Picture;
        }

        public String getPrice() {
            return Price;
        }
    }
}
