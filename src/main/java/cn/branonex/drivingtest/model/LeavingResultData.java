package cn.branonex.drivingtest.model;

/**
 * The pop-up box offered when the user leaves the app, and whether it has been shown. The box id
 * collects the ids of the boxes already fetched, comma separated.
 */
public class LeavingResultData {
    private Box box;
    private boolean showed;

    public Box getBox() {
        return box;
    }

    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    public static class Box {
        private String id;
        private String img_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
