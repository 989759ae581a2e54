package com.dratetia.clpay.model;

/**
 * A payment request for the pay SDK: the amount (yuan, as text), the order (serial number or order
 * number), the payer, the channels offered and how the payment screen behaves.
 */
public class PayOrder {
    private String price;
    private String serialNumber;
    private String orderNum;
    private String userId;
    private String token;
    private String deviceId;
    private boolean wechatEnabled;
    private boolean alipayEnabled;
    private boolean unionPayEnabled;
    private boolean baiduEnabled;
    private boolean showLoading;
    private boolean showResultToast;
    private boolean queryResult;
    private boolean useCoupon;
    private boolean supportWallet;
    private boolean supportInstallment;
    private boolean supportAuth;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isWechatEnabled() {
        return wechatEnabled;
    }

    public void setWechatEnabled(boolean wechatEnabled) {
        this.wechatEnabled = wechatEnabled;
    }

    public boolean isAlipayEnabled() {
        return alipayEnabled;
    }

    public void setAlipayEnabled(boolean alipayEnabled) {
        this.alipayEnabled = alipayEnabled;
    }

    public boolean isBaiduEnabled() {
        return baiduEnabled;
    }

    public void setUnionPayEnabled(boolean unionPayEnabled) {
        this.unionPayEnabled = unionPayEnabled;
    }

    public void setBaiduEnabled(boolean baiduEnabled) {
        this.baiduEnabled = baiduEnabled;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public boolean isShowResultToast() {
        return showResultToast;
    }

    public void setShowResultToast(boolean showResultToast) {
        this.showResultToast = showResultToast;
    }

    public boolean isQueryResult() {
        return queryResult;
    }

    public void setQueryResult(boolean queryResult) {
        this.queryResult = queryResult;
    }

    /** Same as {@link #setShowResultToast(boolean)}. */
    public void setShowResult(boolean showResult) {
        setShowResultToast(showResult);
    }

    public boolean isUseCoupon() {
        return useCoupon;
    }

    /** Whether the pay page offers the payer's coupons. */
    public void setUseCoupon(boolean useCoupon) {
        this.useCoupon = useCoupon;
    }

    /** The amount, under the name the apply pay screen uses. */
    public void setAmount(String amount) {
        price = amount;
    }

    /** The serial number the pay SDK pays, under the name the apply pay screen uses. */
    public void setOrderNo(String orderNo) {
        serialNumber = orderNo;
    }

    public void setUserToken(String userToken) {
        token = userToken;
    }

    public void setSupportWallet(boolean supportWallet) {
        this.supportWallet = supportWallet;
    }

    public void setSupportInstallment(boolean supportInstallment) {
        this.supportInstallment = supportInstallment;
    }

    public void setSupportAuth(boolean supportAuth) {
        this.supportAuth = supportAuth;
    }
}
