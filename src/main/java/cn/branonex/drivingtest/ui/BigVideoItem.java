/*
 * Delegate that turns feed items with content_type 1 and a show_type other than 1 into large video
 * cards. All binding is handed to the activity's bindBigVideo.
 */
package cn.branonex.drivingtest.ui;

import cn.branonex.drivingtest.model.Information;

import com.lanlevio.delegate.items.MultiTypeItem;
import com.lanlevio.delegate.holder.ViewHolder;

final class BigVideoItem extends MultiTypeItem<Information>.TypeDelegate {

    private final RecommendReadListAct activity;

    public BigVideoItem(RecommendReadListAct activity, MultiTypeItem<Information> owner, int xmlViewId) {
        owner.super(xmlViewId);
        this.activity = activity;
    }

    @Override
    protected boolean matches(Information bean) {
        // Items whose viewType is already TYPE_BIG_VIDEO never match. For example, content_type 1
        // with show_type 2 matches here, while show_type 1 goes to SmallVideoItem.
        return bean.viewType != RecommendReadListAct.TYPE_BIG_VIDEO &&
                bean.getContent_type() == 1 && bean.getShow_type() != 1;
    }

    @Override
    protected void bind(final ViewHolder holder, int position, int positionAll, final Information bean) {
        // Passing TYPE_BIG_VIDEO makes a type-1 tap call enterVideo instead of the plain detail
        // page.
        activity.bindBigVideo(holder, position, positionAll, getDataCount(), RecommendReadListAct.TYPE_BIG_VIDEO);
    }
}
