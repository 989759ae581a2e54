package com.dratetia.support.clanswer.model;

/** The end of a contest: players, winners, the bonus in all and for each winner, and the user. */
public class ActiveResultModel {
    public String total_players;
    public String total_win;
    public String total_bonus;
    public String per_bonus;
    public UserModel user;
}
