package cn.branonex.drivingtest.widget;

import cn.branonex.drivingtest.model.Information;

import com.lanlevio.delegate.a.b_2;
import com.lanlevio.delegate.holder.ViewHolder;

/**
 * Used for video items whose show_type is 1. Every other video item goes to BigVideoDelegate.
 */
class SmallVideoDelegate extends b_2<Information>.a_2 {
    final HotRecommendView owner;

    SmallVideoDelegate(final HotRecommendView owner, b_2<Information> itemTypes, int i) {
        itemTypes.super(i);
        this.owner = owner;

    }

    @Override
    protected void a(ViewHolder holder, int position, int positionAtItems, final Information bean) {
        owner.bindSmallVideo(holder, position, bean);
    }

    @Override
    protected boolean e(Information bean) {
        // show_type 1 is the one value that separates this delegate from BigVideoDelegate.
        return bean.viewType != 10
                && bean.getContent_type() == 1
                && bean.getShow_type() == 1;
    }
}
