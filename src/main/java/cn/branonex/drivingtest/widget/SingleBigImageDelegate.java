/*
 * Binds rows whose type is "4" through HotRecommendView.bindBigSingleImage, for items that are not
 * the ad entry and whose content_type is not 1, whatever their image count.
 */
package cn.branonex.drivingtest.widget;

import cn.branonex.drivingtest.model.Information;

import com.lanlevio.delegate.items.MultiTypeItem;
import com.lanlevio.delegate.holder.ViewHolder;

class SingleBigImageDelegate extends MultiTypeItem<Information>.TypeDelegate {
    final HotRecommendView owner;

    SingleBigImageDelegate(final HotRecommendView owner, MultiTypeItem<Information> itemTypes, int i) {
        itemTypes.super(i);
        this.owner = owner;

    }

    @Override
    protected void bind(ViewHolder holder, int position, int positionAtItems, final Information bean) {
        owner.bindBigSingleImage(holder, position, bean);
    }

    @Override
    protected boolean matches(Information bean) {
        // Type "4" is tested before image count, so a type "4" item with three images still lands
        // here, because the other image delegates all require a type other than "4".
        return bean.viewType != 10
                && bean.getContent_type() != 1
                && "4".equals(bean.getType());
    }
}
