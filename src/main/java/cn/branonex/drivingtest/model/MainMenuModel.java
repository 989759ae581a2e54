/*
 * Holds one entry of the home menu list: display text, image and badge resources, the target
 * Activity class or URL, and an optional nested list of child entries of the same type. Getters
 * and setters only store and return fields. writeToParcel flattens every field in a fixed order so
 * the entry can be passed between Android components, and the reader behind CREATOR must mirror
 * that order exactly.
 */
package cn.branonex.drivingtest.model;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 
 * 首页 基列表 Model
 * 
 */
public class MainMenuModel implements Parcelable {
	String bar;				// 显示在Bar上的文字
	private int leftImg;			// 显示在左边的图
	String prompt;			// 显示在小红圈上面的数字或text
	private int promptBg; //显示的小圆背景
	/**
	 * Defaults to true, so an entry shows a divider unless a caller turns it off.
	 */
	boolean bottomLine = true; 			//底部是否有分割线
	int mainListIndex;		// 所在第几组主列表
	String title;
	Class<? extends Activity> activityClass;
	MainMenuType mainMenuType;
	String url;
	private ArrayList<MainMenuModel> subList;
	int amount;             //显示数量日期
	private int videoId;    //视频id
	TrafficSignsType trafficSignsType;
	private String forumId;
	private int from;

	public String getBar() {
		return bar;
	}

	public void setBar(String bar) {
		this.bar = bar;
	}

	public int getLeftImg() {
		return leftImg;
	}

	public void setLeftImg(int leftImg) {
		this.leftImg = leftImg;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}
	
	

	public int getPromptBg() {
		return promptBg;
	}

	public void setPromptBg(int promptBg) {
		this.promptBg = promptBg;
	}

	public boolean isBottomLine() {
		return bottomLine;
	}

	public void setBottomLine(boolean bottomLine) {
		this.bottomLine = bottomLine;
	}

	public String getForumId() {
		return forumId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	public int getMainListIndex() {
		return mainListIndex;
	}

	public void setMainListIndex(int mainListIndex) {
		this.mainListIndex = mainListIndex;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Class<? extends Activity> getActivityClass() {
		return activityClass;
	}

	public void setActivityClass(Class<? extends Activity> activityClass) {
		this.activityClass = activityClass;
	}

	public MainMenuType getMainMenuType() {
		return mainMenuType;
	}

	public void setMainMenuType(MainMenuType mainMenuType) {
		this.mainMenuType = mainMenuType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ArrayList<MainMenuModel> getSubList() {
		return subList;
	}

	public void setSubList(ArrayList<MainMenuModel> subList) {
		this.subList = subList;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public TrafficSignsType getTrafficSignsType() {
		return trafficSignsType;
	}

	public void setTrafficSignsType(TrafficSignsType trafficSignsType) {
		this.trafficSignsType = trafficSignsType;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order and types of these writes form the parcel format; adding, removing or
		// reordering a field without the same change on the read side shifts every later value.
		dest.writeString(bar);
		dest.writeInt(leftImg);
		dest.writeString(prompt);
		dest.writeInt(promptBg);
		// The boolean goes out as one byte, 1 for true and 0 for false, so the read side must turn
		// that byte back into a boolean.
		dest.writeByte((byte) (bottomLine ? 1 : 0));
		dest.writeInt(mainListIndex);
		dest.writeString(title);
		// writeValue puts a type tag before the data, so these object fields may be null, and the
		// reader must use the matching generic read at the same position.
		dest.writeValue(activityClass);
		dest.writeValue(mainMenuType);
		dest.writeString(url);
		// Each child is written through its own writeToParcel, so a nested tree is flattened
		// recursively; a null list is written as a length of -1.
		dest.writeTypedList(subList);
		dest.writeInt(amount);
		dest.writeInt(videoId);
		dest.writeValue(trafficSignsType);
		dest.writeString(forumId);
		dest.writeInt(from);
	}

	public static final Parcelable.Creator<MainMenuModel> CREATOR = new MainMenuModelCreator();
}
