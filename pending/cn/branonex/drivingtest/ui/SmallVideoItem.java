package cn.branonex.drivingtest.ui;

import cn.branonex.drivingtest.model.Information;

import com.lanlevio.delegate.a.b_2;
import com.lanlevio.delegate.holder.ViewHolder;

/**
 * Row for video content (content type 1) with show type 1. Items with viewType TYPE_BIG_VIDEO are
 * excluded, as they are from every row type.
 */
final class SmallVideoItem extends b_2<Information>.a_2 {

    private final RecommendReadListAct activity;

    public SmallVideoItem(RecommendReadListAct activity, b_2<Information> owner, int xmlViewId) {
        owner.super(xmlViewId);
        this.activity = activity;
    }

    @Override
    protected boolean e(Information bean) {
        return bean.viewType != RecommendReadListAct.TYPE_BIG_VIDEO && bean.getContent_type() == 1 && bean.getShow_type() == 1;
    }

    @Override
    protected void a(ViewHolder holder, int position, int positionAll, final Information bean) {
        // The small video binding ends in bindCommonItem, so taps follow the shared routing.
        activity.bindSmallVideo(holder, position, bean);
    }
}
