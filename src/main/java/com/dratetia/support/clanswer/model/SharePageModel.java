package com.dratetia.support.clanswer.model;

/**
 * What the shared picture shows: type 2 is a win (out of num players, money won), else an
 * invitation; the user's invite code, and the QR code picture (0: the host's).
 */
public class SharePageModel {
    public int type;
    public String num;
    public String money;
    public String code;
    public int scan_code_resId;
}
