package cn.branonex.business.activity;

import cn.branonex.drivingtest.ui.BaseActionBarActivity;

import com.baidu.mapapi.map.BaiduMap;

/**
 * Base of the screens that pick a place on a map. The subclass takes {@link #mBaiDuMap} from its
 * MapView and drives the map and the place search.
 */
public abstract class BasePoiMap extends BaseActionBarActivity {
    /** The map of the screen's MapView. */
    protected BaiduMap mBaiDuMap;

    /** True once the user has moved the map by touch, so the place under the pin is the choice. */
    protected boolean isTouch;
}
