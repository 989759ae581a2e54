/*
 * Binds the list rows whose viewType is 10, the marker requestRecommendList puts on the ad entry
 * it inserts at index 0. Each such row is handed to HotRecommendView.bindAdBanner.
 */
package cn.branonex.drivingtest.widget;

import cn.branonex.drivingtest.model.Information;

import com.lanlevio.delegate.items.MultiTypeItem;
import com.lanlevio.delegate.holder.ViewHolder;

class AdBannerDelegate extends MultiTypeItem<Information>.TypeDelegate {
    final HotRecommendView owner;

    AdBannerDelegate(final HotRecommendView owner, MultiTypeItem<Information> itemTypes, int i) {
        itemTypes.super(i);
        this.owner = owner;
    }

    @Override
    protected void bind(final ViewHolder holder, int position, int positionAtItems, final Information bean) {
        owner.bindAdBanner(holder, position, bean);
    }

    @Override
    protected boolean matches(Information bean) {
        // No other delegate accepts viewType 10, because each of their predicates starts with
        // viewType != 10.
        return bean.viewType == 10;
    }
}
