package com.dratetia.support.clanswer.model;

/** The answer of a question as the server announces it: the right option, the tally, the explanation. */
public class AnswerModel {
    /** The right option ("A".."D"). */
    public String answer;
    public AnswerDetail answer_detail;
    public String comments;

    /** How many players chose each option, and how many came back with a revive card (R). */
    public static class AnswerDetail {
        public int A;
        public int B;
        public int C;
        public int D;
        public int R;
    }

    @Override
    public String toString() {
        return "AnswerModel{answer=" + answer + ", comments=" + comments + "}";
    }
}
