/*
 * Selects and binds large-video rows: items that are not the ad entry, have content_type 1 and a
 * show_type other than 1. Binding goes to HotRecommendView.bindBigVideo, which looks the item up
 * again by position instead of receiving bean.
 */
package cn.branonex.drivingtest.widget;

import cn.branonex.drivingtest.model.Information;

import com.lanlevio.delegate.items.MultiTypeItem;
import com.lanlevio.delegate.holder.ViewHolder;

class BigVideoDelegate extends MultiTypeItem<Information>.TypeDelegate {
    final HotRecommendView owner;

    BigVideoDelegate(final HotRecommendView owner, MultiTypeItem<Information> itemTypes, int i) {
        itemTypes.super(i);
        this.owner = owner;

    }

    @Override
    protected void bind(final ViewHolder holder, final int position, final int positionAtItems, final Information bean) {
        // The item count is passed as itemCount so bindBigVideo can tell which row is last.
        owner.bindBigVideo(holder, position, positionAtItems, owner.adapter.getItemCount(), 6);
    }

    @Override
    protected boolean matches(Information bean) {
        // This show_type test is the complement of SmallVideoDelegate's, so every non-ad item with
        // content_type 1 lands in exactly one of the two video rows.
        return bean.viewType != 10
                && bean.getContent_type() == 1
                && bean.getShow_type() != 1;
    }
}
