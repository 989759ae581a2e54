package cn.branonex.drivingtest.model.apply;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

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

    // The older class page's members: whole or first payment, what the fee holds and costs on top,
    // the services, the class's adviser ("bd") and the phone number for questions.
    private int pay_all;
    private int first_pay_price;
    private int fee_type;
    private String fee_tips;
    private String include_fees;
    private ExtraFees extra_fees;
    private String enroll_notice;
    private String class_tips;
    private String car_brand;
    private int onboard;
    private String course2_hours;
    private String course3_hours;
    private String pickup_type;
    private int trainning_type;
    private int trainning_type_course3;
    private String graduation_time;
    private Adviser bd;
    private String tel;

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

    public int getPayAll() {
        return pay_all;
    }

    /** The whole price as "¥4200", the sign smaller. */
    public CharSequence getPriceSpannableShort() {
        return priceSpannable(price);
    }

    /** The first payment as "¥500", the sign smaller. */
    public CharSequence getFirstPayPriceSpannableShort() {
        return priceSpannable(first_pay_price);
    }

    private static CharSequence priceSpannable(int yuan) {
        SpannableString text = new SpannableString("¥" + yuan);
        text.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** 1: the price is a sign-up fee; 0: the whole fee. */
    public int getFeeType() {
        return fee_type;
    }

    public String getFeeTips() {
        return fee_tips;
    }

    public String getIncludeFees() {
        return include_fees;
    }

    public ExtraFees getExtraFees() {
        return extra_fees;
    }

    public String getEntrollNotice() {
        return enroll_notice;
    }

    public String getClassTips() {
        return class_tips;
    }

    public String getCarBrand() {
        return car_brand;
    }

    /** Days until the first lesson at the soonest. */
    public int getOnboard() {
        return onboard;
    }

    public String getCourse2Hours() {
        return course2_hours;
    }

    public String getCourse3Hours() {
        return course3_hours;
    }

    public String getPickupType() {
        return pickup_type;
    }

    /** Learners to a car in subject two. */
    public int getTrainnigType() {
        return trainning_type;
    }

    /** Learners to a car in subject three. */
    public int getTrainningTypeCourse3() {
        return trainning_type_course3;
    }

    public String getGraduationTime() {
        return graduation_time;
    }

    public Adviser getBd() {
        return bd;
    }

    public String getTel() {
        return tel;
    }

    /** What is paid on top of the fee: retakes and mock exams a subject, and the licence. */
    public static class ExtraFees {
        private CourseFees makeup_fee;
        private CourseFees simulation_fee;
        private String cert_fee;

        public CourseFees getMakeupFee() {
            return makeup_fee;
        }

        public CourseFees getSimulationFee() {
            return simulation_fee;
        }

        public String getCertFee() {
            return cert_fee;
        }
    }

    /** A fee a subject: a number of yuan, "0", or a word such as "另计". */
    public static class CourseFees {
        private String course1;
        private String course2;
        private String course3;
        private String course4;

        public String getCourse1() {
            return course1;
        }

        public String getCourse2() {
            return course2;
        }

        public String getCourse3() {
            return course3;
        }

        public String getCourse4() {
            return course4;
        }
    }

    /** The adviser who helps learners sign up for the class. */
    public static class Adviser {
        private String avatar;
        private String name;
        private int enroll;
        private String tel;

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public int getEnroll() {
            return enroll;
        }

        public String getTel() {
            return tel;
        }
    }
}
