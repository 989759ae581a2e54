package cn.branonex.drivingtest.model.apply;

import java.util.ArrayList;

/**
 * A class (班型) of a driving school: its name, licence class, price (yuan) and what it includes,
 * the school offering it and the school's training fields. mode 1 is a class signed up for in the app.
 */
public class ClassInfo {
    private String id;
    private String name;
    private String cert_type;
    private int price;
    private int mode;
    private String consult_num;
    private String feature;
    private School school;
    private ArrayList<FieldInfo> fields;
    private String fee_detail_url;
    /** The instalment offer shown with the class, when there is one. */
    public Installment fenqi_msg_info;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCertType() {
        return cert_type;
    }

    public int getPrice() {
        return price;
    }

    public int getMode() {
        return mode;
    }

    public String getConsultNum() {
        return consult_num;
    }

    public String getFeature() {
        return feature;
    }

    public School getSchool() {
        return school;
    }

    public ArrayList<FieldInfo> getFields() {
        return fields;
    }

    /** An instalment offer: its badge picture and the page that explains it. */
    public static class Installment {
        public String icon_url;
        public String url;
    }

    /** The page that itemises the class's fee ("" or null when there is none). */
    public String getFeeDetailUrl() {
        return fee_detail_url;
    }
}
