package cn.branonex.drivingtest.model.apply;

import java.io.Serializable;
import java.util.List;

import cn.branonex.drivingtest.model.appointment.ValuePackage;

/**
 * A learner's order of a class, as the apply api answers it (prices in yuan, close_time in seconds
 * since 1970). Flags are 1 for yes.
 */
public class Order implements Serializable {
    private String id;
    private String name;
    private String tel;
    private String id_number;
    private int need_id_num;
    private int wuhan_mode;
    private String school_name;
    private String class_name;
    private String cert_type_detail;
    private int class_type;
    private int fee_type;
    private float total_fee;
    private float orig_price;
    private float first_pay_fee;
    /** 1: the deposit is paid and the rest is due. */
    private int need_balance;
    /** 1: the learner may pay only the deposit. */
    private int can_switch;
    private int pay_all;
    private float max_coupon_money;
    private int on_installment;
    private List<String> common_tags;
    private int xue_che_festival;
    private String festival_icon;
    private long close_time;
    private int insurance_status;
    private int insurance_type;
    private String add_service_url;
    private String insurance_sale_url;
    private List<ValuePackage> services;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getIdNumber() {
        return id_number;
    }

    public int getNeedIdNum() {
        return need_id_num;
    }

    public int getWuhanMode() {
        return wuhan_mode;
    }

    public String getSchoolName() {
        return school_name;
    }

    public String getClassName() {
        return class_name;
    }

    public String getCertTypeDetail() {
        return cert_type_detail;
    }

    public int getClassType() {
        return class_type;
    }

    public int getFeeType() {
        return fee_type;
    }

    public float getTotalFee() {
        return total_fee;
    }

    public float getOrigPrice() {
        return orig_price;
    }

    public float getFirstPayFee() {
        return first_pay_fee;
    }

    public int getNeedBalance() {
        return need_balance;
    }

    public void setNeedBalance(int needBalance) {
        need_balance = needBalance;
    }

    public int getCanSwitch() {
        return can_switch;
    }

    public int getPayAll() {
        return pay_all;
    }

    public float getMaxCouponMoney() {
        return max_coupon_money;
    }

    public int getOnInstallment() {
        return on_installment;
    }

    public List<String> getCommonTags() {
        return common_tags;
    }

    public int getXueCheFestival() {
        return xue_che_festival;
    }

    public String getFestival_icon() {
        return festival_icon;
    }

    public long getCloseTime() {
        return close_time;
    }

    public int getInsuranceStatus() {
        return insurance_status;
    }

    public int getInsuranceType() {
        return insurance_type;
    }

    public String getAddServiceUrl() {
        return add_service_url;
    }

    public String getInsuranceSaleUrl() {
        return insurance_sale_url;
    }

    public List<ValuePackage> getServices() {
        return services;
    }
}
