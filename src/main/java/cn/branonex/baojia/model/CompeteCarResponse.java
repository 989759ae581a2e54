package cn.branonex.baojia.model;

import java.util.List;

/** The series that compete with a series. */
public class CompeteCarResponse extends BaseResponse {
    public List<CompeteCar> data;

    public List<CompeteCar> getData() {
        return data;
    }

    public static class CompeteCar {
        public String SerialID;
        public String Name;
        public String Picture;
        public String Price;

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
