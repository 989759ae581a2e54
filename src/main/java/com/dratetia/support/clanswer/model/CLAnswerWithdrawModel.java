package com.dratetia.support.clanswer.model;

/** A withdrawal: when (ms, as text) and how much (yuan). */
public class CLAnswerWithdrawModel {
    public String ctime;
    public String money;
}
