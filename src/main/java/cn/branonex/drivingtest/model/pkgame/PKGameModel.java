package cn.branonex.drivingtest.model.pkgame;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A PK game: its question ids, players, time limit (timeout, seconds) and result. isRobot is 1
 * for a game against the robot; is_createroom is 1 when the local user created the room.
 */
public class PKGameModel implements Parcelable {
    public String id;
    public String roomNo;
    public int cert_type;
    public int course;
    public int status;
    public int timeout;
    public long startTime;
    public long endTime;
    public int isRobot;
    public int is_createroom;
    public List<Integer> questions;
    public List<MemberItemVO> members;
    public MemberItemVO winner;
    public boolean isRestart;

    public PKGameModel() {
    }

    protected PKGameModel(Parcel in) {
        id = in.readString();
        roomNo = in.readString();
        cert_type = in.readInt();
        course = in.readInt();
        status = in.readInt();
        timeout = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        isRobot = in.readInt();
        is_createroom = in.readInt();
        if (in.readByte() != 0) {
            questions = new ArrayList<>();
            in.readList(questions, Integer.class.getClassLoader());
        }
        members = in.createTypedArrayList(MemberItemVO.CREATOR);
        winner = in.readParcelable(MemberItemVO.class.getClassLoader());
        isRestart = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(roomNo);
        dest.writeInt(cert_type);
        dest.writeInt(course);
        dest.writeInt(status);
        dest.writeInt(timeout);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(isRobot);
        dest.writeInt(is_createroom);
        dest.writeByte((byte) (questions != null ? 1 : 0));
        if (questions != null) {
            dest.writeList(questions);
        }
        dest.writeTypedList(members);
        dest.writeParcelable(winner, flags);
        dest.writeByte((byte) (isRestart ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PKGameModel> CREATOR = new Creator<PKGameModel>() {
        @Override
        public PKGameModel createFromParcel(Parcel in) {
            return new PKGameModel(in);
        }

        @Override
        public PKGameModel[] newArray(int size) {
            return new PKGameModel[size];
        }
    };
}
