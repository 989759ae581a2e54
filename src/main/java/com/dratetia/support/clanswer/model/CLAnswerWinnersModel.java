package com.dratetia.support.clanswer.model;

/** A winner of the last contest and the bonus won (yuan). */
public class CLAnswerWinnersModel {
    public String avatar;
    public String nick;
    public String bonus;

    @Override
    public String toString() {
        return nick + ":" + bonus;
    }
}
