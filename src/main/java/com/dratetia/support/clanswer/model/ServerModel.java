package com.dratetia.support.clanswer.model;

/** Where the contest runs: its web socket address and the page of its ranking and rules. */
public class ServerModel {
    public String server_url;
    public String rank_url;
}
