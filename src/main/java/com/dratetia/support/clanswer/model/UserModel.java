package com.dratetia.support.clanswer.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The player of the answer contest as the server sends it: profile, revive cards, the state in
 * the running contest (0 out, 2 answering, 4 watching), the invite code and the cash balance.
 */
public class UserModel implements Serializable {
    public String nick;
    public String avatar;
    /** Players taking part now, as the server counts them. */
    public String num;
    /** Revive cards held. */
    public int cards;
    public int status;
    public String invite_code;
    /** 1: the user has entered someone's invite code. */
    public int invited;
    /** 1: the user won the last contest. */
    public int is_win;
    /** 1: the user gets a notice before each contest. */
    public int open_push;
    /** Cash won (yuan), and the least that can be withdrawn. */
    public float balance;
    public float min_withdraw;
    public String withdraw_tip;
    /** The WeChat account the cash goes to. */
    public String wxName;

    /** The balance without trailing zeros: 12.50 gives "12.5". */
    public String getStrBalance() {
        return plain(balance);
    }

    public String getMinWithdraw() {
        return plain(min_withdraw);
    }

    private static String plain(float value) {
        return new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
    }
}
