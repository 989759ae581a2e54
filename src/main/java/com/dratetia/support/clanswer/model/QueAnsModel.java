package com.dratetia.support.clanswer.model;

/**
 * A question of the contest (index from 0, text, picture, options) and, once announced, its
 * answer; fromCmd is the command it came with (a question, or an answer).
 */
public class QueAnsModel {
    public int index;
    public String question;
    public String media;
    public String option_a;
    public String option_b;
    public String option_c;
    public String option_d;
    public String answer;
    public AnswerModel.AnswerDetail answer_detail;
    public String comments;
    public int fromCmd;
}
