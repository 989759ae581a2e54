package cn.branonex.baojia.model;

import java.io.Serializable;

/**
 * A loan applicant's details. The choices are indexes into the fill-in screen's lists, -1 while
 * unset; percent holds each filled field's share of the form ("0.12").
 */
public class ApplyLoanInfo implements Serializable {
    public String userName;
    public String userTel;
    public String cityId;
    public String cityName;
    public String certificateNumber;
    public int certificateType = -1;
    public int career = -1;
    public int income = -1;
    public int insurance = -1;
    public int funds = -1;
    public int credit = -1;
    public int houseState = -1;
    public int maritalStatus = -1;
    public int education = -1;
    public int isHaveDrivingLicense = -1;
    public java.util.HashMap<String, String> percent = new java.util.HashMap<>();

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public int getCertificateType() {
        return certificateType;
    }

    public int getCareer() {
        return career;
    }

    public int getIncome() {
        return income;
    }

    public int getInsurance() {
        return insurance;
    }

    public int getFunds() {
        return funds;
    }

    public int getCredit() {
        return credit;
    }

    public int getHouseState() {
        return houseState;
    }

    public int getMaritalStatus() {
        return maritalStatus;
    }

    public int getEducation() {
        return education;
    }

    public int getIsHaveDrivingLicense() {
        return isHaveDrivingLicense;
    }

    // The fill-in screen sets each choice through set<Key>(int), found by name.
    public void setCertificateType(int certificateType) {
        this.certificateType = certificateType;
    }

    public void setCareer(int career) {
        this.career = career;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public void setInsurance(int insurance) {
        this.insurance = insurance;
    }

    public void setFunds(int funds) {
        this.funds = funds;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setHouseState(int houseState) {
        this.houseState = houseState;
    }

    public void setMaritalStatus(int maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public void setIsHaveDrivingLicense(int isHaveDrivingLicense) {
        this.isHaveDrivingLicense = isHaveDrivingLicense;
    }

    public java.util.HashMap<String, String> getPercent() {
        return percent;
    }
}
