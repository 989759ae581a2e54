package cn.branonex.drivingtest.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A knowledge point of a question: its name, its HTML description and its id in the bank. */
public class TestDescriptionModel implements Parcelable {
    public String knowledgeId;
    public String name;
    public String description;

    public TestDescriptionModel() {
    }

    protected TestDescriptionModel(Parcel in) {
        knowledgeId = in.readString();
        name = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(knowledgeId);
        dest.writeString(name);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TestDescriptionModel> CREATOR = new Creator<TestDescriptionModel>() {
        @Override
        public TestDescriptionModel createFromParcel(Parcel in) {
            return new TestDescriptionModel(in);
        }

        @Override
        public TestDescriptionModel[] newArray(int size) {
            return new TestDescriptionModel[size];
        }
    };
}
