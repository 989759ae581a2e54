package cn.branonex.drivingtest.model.question;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import cn.branonex.drivingtest.model.CommentModel;

/**
 * A question of the question bank with the user's state: the chosen options, whether answered
 * and right, favourite, time used. createTime orders the wrong and favourite lists.
 */
public class BisQuestion implements Parcelable {
    /** Ids of the questions testing the same point (comma separated), and how many they are. */
    public String sameQues;
    public int sameQuesCount;
    /** Whether the question is shown as a same-point question of another. */
    public boolean isLookSameQue;
    /** Whether the question is shown in the VIP lesson practice. */
    public boolean isVipPractice;

    private int questionId;
    private int course;
    private int chapter;
    private String answer;
    private String[] chooses;
    private boolean answered;
    private boolean right;
    private boolean favorite;
    private int used_time;
    private int status;
    private int thisQuestionScore;
    public int createTime;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getCourse() {
        return course;
    }

    public void setCourse(int course) {
        this.course = course;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    /** The right options, comma separated. */
    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String[] getChooses() {
        return chooses;
    }

    public void setChooses(String[] chooses) {
        this.chooses = chooses;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getUsed_time() {
        return used_time;
    }

    public void setUsed_time(int used_time) {
        this.used_time = used_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Points this question is worth in a mock exam. */
    public int getThisQuestionScore() {
        return thisQuestionScore;
    }

    public void setThisQuestionScore(int thisQuestionScore) {
        this.thisQuestionScore = thisQuestionScore;
    }

    // The question itself, as the question bank holds it.
    private int type;
    private String realQuestion;
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    private String realComments;

    /** 0 true/false (A right, B wrong), 1 single choice, 2 multiple choice, as the bank numbers them. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The question's text. */
    public String getRealQuestion() {
        return realQuestion;
    }

    public void setRealQuestion(String realQuestion) {
        this.realQuestion = realQuestion;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    /** The explanation of the answer. */
    public String getRealComments() {
        return realComments;
    }

    public void setRealComments(String realComments) {
        this.realComments = realComments;
    }

    /** The first comments of the question, once loaded (not parcelled). */
    private ArrayList<CommentModel> commmodels;

    public ArrayList<CommentModel> getCommmodels() {
        return commmodels;
    }

    public void setCommmodels(ArrayList<CommentModel> commmodels) {
        this.commmodels = commmodels;
    }

    public BisQuestion() {
    }

    protected BisQuestion(Parcel in) {
        questionId = in.readInt();
        course = in.readInt();
        chapter = in.readInt();
        answer = in.readString();
        chooses = in.createStringArray();
        answered = in.readByte() != 0;
        right = in.readByte() != 0;
        favorite = in.readByte() != 0;
        used_time = in.readInt();
        status = in.readInt();
        thisQuestionScore = in.readInt();
        type = in.readInt();
        realQuestion = in.readString();
        optionA = in.readString();
        optionB = in.readString();
        optionC = in.readString();
        optionD = in.readString();
        realComments = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(questionId);
        dest.writeInt(course);
        dest.writeInt(chapter);
        dest.writeString(answer);
        dest.writeStringArray(chooses);
        dest.writeByte((byte) (answered ? 1 : 0));
        dest.writeByte((byte) (right ? 1 : 0));
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeInt(used_time);
        dest.writeInt(status);
        dest.writeInt(thisQuestionScore);
        dest.writeInt(type);
        dest.writeString(realQuestion);
        dest.writeString(optionA);
        dest.writeString(optionB);
        dest.writeString(optionC);
        dest.writeString(optionD);
        dest.writeString(realComments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BisQuestion> CREATOR = new Creator<BisQuestion>() {
        @Override
        public BisQuestion createFromParcel(Parcel in) {
            return new BisQuestion(in);
        }

        @Override
        public BisQuestion[] newArray(int size) {
            return new BisQuestion[size];
        }
    };
}
