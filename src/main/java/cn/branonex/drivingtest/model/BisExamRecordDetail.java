package cn.branonex.drivingtest.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 考试记录详情
 */
public class BisExamRecordDetail implements Parcelable {

	/**
	 * One answered, or unanswered, question of an exam record. userAnswer holds the chosen options
	 * joined by commas, for example "0,2".
	 */
	int id;
	int examRecordId;
	int questionId;
	String userAnswer;
	private boolean isRight;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getExamRecordId() {
		return examRecordId;
	}

	public void setExamRecordId(int examRecordId) {
		this.examRecordId = examRecordId;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public boolean isRight() {
		return isRight;
	}

	public void setRight(boolean isRight) {
		this.isRight = isRight;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// id, examRecordId, questionId, userAnswer and isRight go into the parcel.
		// BisExamRecordDetailCreator must read them in this order.
		dest.writeInt(id);
		dest.writeInt(examRecordId);
		dest.writeInt(questionId);
		dest.writeString(userAnswer);
		dest.writeInt(isRight ? 1 : 0);
	}

	public static final Parcelable.Creator<BisExamRecordDetail> CREATOR = new BisExamRecordDetailCreator();

}
