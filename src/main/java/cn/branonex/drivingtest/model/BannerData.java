package cn.branonex.drivingtest.model;

/** The app's banner data; its event tells the floating VIP entry whether to show and with what. */
public class BannerData {

    /** Posted sticky on the EventBus: whether the entry shows, its title and its icon's URL. */
    public static class BannerEvent {
        public boolean visible;
        public String title;
        public String icon;

        public BannerEvent(boolean visible, String title, String icon) {
            this.visible = visible;
            this.title = title;
            this.icon = icon;
        }
    }
}
