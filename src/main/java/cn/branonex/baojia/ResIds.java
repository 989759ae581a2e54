package cn.branonex.baojia;

/** The resource ids the older car screens name through holders, one holder a resource type. */
public final class ResIds {
    private ResIds() {
    }

    public static final class LayoutIds {
        public static final int activity_carinfo_baojia = R.layout.activity_carinfo_baojia;
    }

    public static final class ViewIds {
        public static final int bj_abs_toolbar = R.id.bj_abs_toolbar;
        public static final int alert = R.id.alert;
        public static final int loading_view = R.id.loading_view;
        public static final int car_listView = R.id.car_listView;
        public static final int carinfo_year_scrollView = R.id.carinfo_year_scrollView;
        public static final int topTitleLayout = R.id.topTitleLayout;
    }

    public static final class DrawableIds {
        public static final int navigationbar_btn_back = R.drawable.navigationbar_btn_back;
        public static final int alert_wifi_baojia = R.drawable.alert_wifi_baojia;
    }

    public static final class ColorIds {
        public static final int bj_blue = R.color.bj_blue;
        public static final int bj_dark_light = R.color.bj_dark_light;
        public static final int bj_divider = R.color.bj_divider;
    }
}
