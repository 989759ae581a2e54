/*
 * Delegate for non-video, non-"4" items with one or two images, bound through the activity's
 * bindSingleImage.
 */
package cn.branonex.drivingtest.ui;

import cn.branonex.drivingtest.model.Information;
import cn.branonex.drivingtest.utils.LogUtils2;
import com.lanlevio.delegate.items.MultiTypeItem;
import com.lanlevio.delegate.holder.ViewHolder;

final class SingleImageItem extends MultiTypeItem<Information>.TypeDelegate {

    private final RecommendReadListAct activity;

    public SingleImageItem(RecommendReadListAct activity, MultiTypeItem<Information> owner, int xmlViewId) {
        owner.super(xmlViewId);
        this.activity = activity;
    }

    @Override
    protected boolean matches(Information bean) {
        // Examples: 2 images match here; 3 or more go to ThreeImageItem; none goes to
        // TextOnlyItem; type "4" goes to SingleBigImageItem.
        return bean.viewType != RecommendReadListAct.TYPE_BIG_VIDEO &&
                bean.getContent_type() != 1 && !"4".equals(bean.getType()) && bean.getImgs() != null && bean.getImgs().size() > 0 && bean.getImgs().size() < 3;
    }

    @Override
    protected void bind(ViewHolder holder, int position, int positionAll, final Information bean) {
        activity.bindSingleImage(holder, position, bean);
        // Logs the bound position after binding.
        LogUtils2.log("position = " + position + " 单图 ");
    }
}
