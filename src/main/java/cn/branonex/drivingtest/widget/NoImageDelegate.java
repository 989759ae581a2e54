/*
 * Binds text-only rows through HotRecommendView.bindNoImage. It accepts items that are not the ad
 * entry, whose content_type is not 1, whose type is not "4" and whose image list is null or empty.
 */
package cn.branonex.drivingtest.widget;

import cn.branonex.drivingtest.model.Information;

import com.lanlevio.delegate.items.MultiTypeItem;
import com.lanlevio.delegate.holder.ViewHolder;

class NoImageDelegate extends MultiTypeItem<Information>.TypeDelegate {
    final HotRecommendView owner;

    NoImageDelegate(final HotRecommendView owner, MultiTypeItem<Information> itemTypes, int i) {
        itemTypes.super(i);
        this.owner = owner;

    }

    @Override
    protected void bind(ViewHolder holder, int position, int positionAtItems, final Information bean) {
        owner.bindNoImage(holder, position, bean);
    }

    @Override
    protected boolean matches(Information bean) {
        // Together with SingleImageDelegate (one or two images) and ThreeImageDelegate (three or
        // more), this splits the remaining items by image count; e.g. zero images come here.
        return bean.viewType != 10
                && bean.getContent_type() != 1
                && !"4".equals(bean.getType())
                && (bean.getImgs() == null || bean.getImgs().isEmpty());
    }
}
