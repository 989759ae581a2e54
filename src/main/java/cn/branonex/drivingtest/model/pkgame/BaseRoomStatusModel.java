package cn.branonex.drivingtest.model.pkgame;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** State of a PK room: the room and the users in it. isRestart marks a room re-entered after a restart. */
public class BaseRoomStatusModel implements Parcelable {
    public RoomInfoBean roomInfo;
    public List<PkMemberModel> members;
    public boolean isRestart;

    public BaseRoomStatusModel() {
    }

    protected BaseRoomStatusModel(Parcel in) {
        roomInfo = in.readParcelable(RoomInfoBean.class.getClassLoader());
        members = in.createTypedArrayList(PkMemberModel.CREATOR);
        isRestart = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(roomInfo, flags);
        dest.writeTypedList(members);
        dest.writeByte((byte) (isRestart ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseRoomStatusModel> CREATOR = new Creator<BaseRoomStatusModel>() {
        @Override
        public BaseRoomStatusModel createFromParcel(Parcel in) {
            return new BaseRoomStatusModel(in);
        }

        @Override
        public BaseRoomStatusModel[] newArray(int size) {
            return new BaseRoomStatusModel[size];
        }
    };

    /**
     * The room: its number (also its password), owner's uid, course (1 or 4), time type (1..3)
     * and status (2 = game running, 3 = closed).
     */
    public static class RoomInfoBean implements Parcelable {
        public String roomNo;
        public String owner;
        public int course;
        public int timeType;
        public int status;

        public RoomInfoBean() {
        }

        protected RoomInfoBean(Parcel in) {
            roomNo = in.readString();
            owner = in.readString();
            course = in.readInt();
            timeType = in.readInt();
            status = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(roomNo);
            dest.writeString(owner);
            dest.writeInt(course);
            dest.writeInt(timeType);
            dest.writeInt(status);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<RoomInfoBean> CREATOR = new Creator<RoomInfoBean>() {
            @Override
            public RoomInfoBean createFromParcel(Parcel in) {
                return new RoomInfoBean(in);
            }

            @Override
            public RoomInfoBean[] newArray(int size) {
                return new RoomInfoBean[size];
            }
        };
    }
}
