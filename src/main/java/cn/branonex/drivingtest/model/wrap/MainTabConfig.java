package cn.branonex.drivingtest.model.wrap;

import com.google.gson.annotations.SerializedName;

/** The server's look of the main screen's bottom bar and its tabs. */
public class MainTabConfig {
    public String main_tab_background_image;
    /** Background colour ("#RRGGBB") used when there is no background image (server's spelling). */
    public String main_tab_bgckground_color;

    /** The tabs' looks by tab number. */
    public static class AppMainTabBean {
        @SerializedName("1")
        public TabBean _$1;
        @SerializedName("2")
        public TabBean _$2;
        @SerializedName("3")
        public TabBean _$3;
        @SerializedName("5")
        public TabBean _$5;
        @SerializedName("6")
        public TabBean _$6;
    }

    /**
     * A tab's icons (plain and selected) or Lottie animations; allow_overflow 1 lets the icon stand
     * out above the bar.
     */
    public static class TabBean {
        public String icon;
        public String icon_selected;
        public String animation_json_url;
        public String selected_animation_json_url;
        public int allow_overflow;
    }

    /** The activity banner shown at the top of the learn page. */
    public static class TopActivityData {
        /** An activity: its picture and the page it opens. */
        public static class TopActivityBean {
            public String pic_url;
            public String jump_url;
        }
    }

    /** The look of the screens' top bars. */
    public static class NavConfig {
        /** A top bar's colours and icons (URLs), any of which may be missing. */
        public static class NavBlockBean {
            public String text_color;
            public String background_color;
            public String location_icon;
            public String drop_down_icon;
            public String search_icon;
        }
    }
}
