package com.dratetia.libraries.clcommunity.event;

/** The signed-in user's nickname changed. */
public class ChangeNickEvent {
    private final String nick;

    public ChangeNickEvent(String nick) {
        this.nick = nick;
    }

    public String getNick() {
        return nick;
    }
}
