package cn.branonex.drivingtest.widget.TouchView;

import android.content.Context;

import java.util.List;

/** The pager of pictures by URL, under the name the field pictures page uses. */
public class UrlPagerAdapter extends PhotoPagerAdapter {

    public UrlPagerAdapter(Context context, List<String> urls) {
        super(context, urls);
    }
}
