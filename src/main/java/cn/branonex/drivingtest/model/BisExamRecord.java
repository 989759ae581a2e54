package cn.branonex.drivingtest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * 考试记录
 */
public class BisExamRecord implements Parcelable {

	/**
	 * Fields are package-private. writeToParcel sends them in the order id, course,
	 * totalQuestions, wrongQuestions, userdTime, create, and BisExamRecordDetail's creator must
	 * read them back in that same order.
	 */
	int id;
	int course;
	int totalQuestions;
	int wrongQuestions;
	int userdTime;
	Date create;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCourse() {
		return course;
	}

	public void setCourse(int course) {
		this.course = course;
	}

	public int getTotalQuestions() {
		return totalQuestions;
	}

	public void setTotalQuestions(int totalQuestions) {
		this.totalQuestions = totalQuestions;
	}

	public int getWrongQuestions() {
		return wrongQuestions;
	}

	public void setWrongQuestions(int wrongQuestions) {
		this.wrongQuestions = wrongQuestions;
	}

	public int getUserdTime() {
		return userdTime;
	}

	public void setUserdTime(int userdTime) {
		this.userdTime = userdTime;
	}

	public Date getCreate() {
		return create;
	}

	public void setCreate(Date create) {
		this.create = create;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(course);
		dest.writeInt(totalQuestions);
		dest.writeInt(wrongQuestions);
		dest.writeInt(userdTime);
		// writeValue stores a type tag with the value, so a null create date can still be written.
		dest.writeValue(create);
	}

	/**
	 * The creator lives in its own class, so any new field has to be added there in the same
	 * position as here.
	 */
	public static final Parcelable.Creator<BisExamRecord> CREATOR = new BisExamRecordCreator();

}
