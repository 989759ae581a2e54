package cn.branonex.baojia;

import android.content.Context;

import cn.branonex.baojia.style.TitleBarStyle;

/** The module's look: the title bar's height and paddings, from the module's dimensions. */
public final class BaojiaSettings {
    public final TitleBarStyle titleBarStyle = new TitleBarStyle();

    private BaojiaSettings(Context context) {
        titleBarStyle.height = context.getResources().getDimensionPixelSize(R.dimen.bj_title_bar_height);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.bj_title_bar_padding);
        titleBarStyle.paddingLeft = padding;
        titleBarStyle.paddingRight = padding;
    }

    public static BaojiaSettings getInstance(Context context) {
        return new BaojiaSettings(context);
    }
}
