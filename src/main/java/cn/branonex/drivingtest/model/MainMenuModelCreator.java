package cn.branonex.drivingtest.model;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

/** Reads a {@link MainMenuModel} back in the order its writeToParcel wrote it. */
class MainMenuModelCreator implements Parcelable.Creator<MainMenuModel> {

    @SuppressWarnings("unchecked")
    @Override
    public MainMenuModel createFromParcel(Parcel source) {
        ClassLoader loader = MainMenuModel.class.getClassLoader();
        MainMenuModel model = new MainMenuModel();
        model.bar = source.readString();
        model.setLeftImg(source.readInt());
        model.prompt = source.readString();
        model.setPromptBg(source.readInt());
        model.bottomLine = source.readByte() == 1;
        model.mainListIndex = source.readInt();
        model.title = source.readString();
        model.activityClass = (Class<? extends Activity>) source.readValue(loader);
        model.mainMenuType = (MainMenuType) source.readValue(loader);
        model.url = source.readString();
        model.setSubList(source.createTypedArrayList(MainMenuModel.CREATOR));
        model.amount = source.readInt();
        model.setVideoId(source.readInt());
        model.trafficSignsType = (TrafficSignsType) source.readValue(loader);
        model.setForumId(source.readString());
        model.setFrom(source.readInt());
        return model;
    }

    @Override
    public MainMenuModel[] newArray(int size) {
        return new MainMenuModel[size];
    }
}
