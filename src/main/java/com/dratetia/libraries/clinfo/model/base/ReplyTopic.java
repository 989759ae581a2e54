package com.dratetia.libraries.clinfo.model.base;

/**
 * The topic a reply list belongs to, as its rows read it: its type bits (0x20 locked, 0x100
 * answers), status bits (2 a question), the user's manager rights and whether an answer was taken.
 */
public class ReplyTopic {
    public String type;
    public int topic_status;
    public int good_answer;
    public int is_manager;
    public int is_son_manager;
    public int son_manager_power;
}
