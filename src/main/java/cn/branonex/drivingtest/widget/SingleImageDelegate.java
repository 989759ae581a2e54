/*
 * Binds rows with one or two images through HotRecommendView.bindOneImage, for items that are not
 * the ad entry, whose content_type is not 1 and whose type is not "4".
 */
package cn.branonex.drivingtest.widget;

import cn.branonex.drivingtest.model.Information;

import com.lanlevio.delegate.items.MultiTypeItem;
import com.lanlevio.delegate.holder.ViewHolder;

class SingleImageDelegate extends MultiTypeItem<Information>.TypeDelegate {
    final HotRecommendView owner;

    SingleImageDelegate(final HotRecommendView owner, MultiTypeItem<Information> itemTypes, int i) {
        itemTypes.super(i);
        this.owner = owner;

    }

    @Override
    protected void bind(ViewHolder holder, int position, int positionAtItems, final Information bean) {
        owner.bindOneImage(holder, position, bean);
    }

    @Override
    protected boolean matches(Information bean) {
        // size() > 0 && size() < 3 accepts one or two images; with two, bindOneImage shows only
        // the first, so only getImgs().get(0) is loaded.
        return bean.viewType != 10
                && bean.getContent_type() != 1
                && !"4".equals(bean.getType())
                && bean.getImgs() != null
                && bean.getImgs().size() > 0
                && bean.getImgs().size() < 3;
    }
}
