package com.dratetia.support.clanswer.model;

/** Whether the user's WeChat is bound for withdrawals (1: bound). */
public class BindStatus {
    public int binded;
}
