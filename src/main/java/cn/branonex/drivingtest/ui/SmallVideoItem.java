/*
 * Delegate for items with content_type 1 and show_type 1, drawn as small video rows by the
 * activity's bindSmallVideo.
 */
package cn.branonex.drivingtest.ui;

import cn.branonex.drivingtest.model.Information;

import com.lanlevio.delegate.items.MultiTypeItem;
import com.lanlevio.delegate.holder.ViewHolder;

final class SmallVideoItem extends MultiTypeItem<Information>.TypeDelegate {

    private final RecommendReadListAct activity;

    public SmallVideoItem(RecommendReadListAct activity, MultiTypeItem<Information> owner, int xmlViewId) {
        owner.super(xmlViewId);
        this.activity = activity;
    }

    @Override
    protected boolean matches(Information bean) {
        // show_type splits video items: 1 comes here, and any other value goes to BigVideoItem.
        return bean.viewType != RecommendReadListAct.TYPE_BIG_VIDEO && bean.getContent_type() == 1 && bean.getShow_type() == 1;
    }

    @Override
    protected void bind(ViewHolder holder, int position, int positionAll, final Information bean) {
        activity.bindSmallVideo(holder, position, bean);
    }
}
