/*
 * Binds rows with three or more images through HotRecommendView.bindThreeImages, for items that
 * are not the ad entry, whose content_type is not 1 and whose type is not "4".
 */
package cn.branonex.drivingtest.widget;

import cn.branonex.drivingtest.model.Information;

import com.lanlevio.delegate.items.MultiTypeItem;
import com.lanlevio.delegate.holder.ViewHolder;

class ThreeImageDelegate extends MultiTypeItem<Information>.TypeDelegate {

    final HotRecommendView owner;

    ThreeImageDelegate(final HotRecommendView owner, MultiTypeItem<Information> itemTypes, int i) {
        itemTypes.super(i);
        this.owner = owner;

    }

    @Override
    protected void bind(ViewHolder holder, int position, int positionAtItems, final Information bean) {
        owner.bindThreeImages(holder, position, bean);
    }

    @Override
    protected boolean matches(Information bean) {
        // size() > 2 means three or more; bindThreeImages loads only the first three, so e.g. five
        // images show indexes 0, 1 and 2.
        return bean.viewType != 10
                && bean.getContent_type() != 1
                && !"4".equals(bean.getType())
                && bean.getImgs() != null
                && bean.getImgs().size() > 2;
    }
}
