package cn.branonex.drivingtest.model.question;

/** A sub knowledge point (exam topic) of the question bank. */
public class SubKnowledge {
    public int sub_knowledge_id;
    public String sub_title;
}
