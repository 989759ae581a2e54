package cn.branonex.drivingtest.model.setting;

/** A row of the folder picker: its name and icon. */
public class DirectoryItem {
    private String name;
    private int img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }
}
