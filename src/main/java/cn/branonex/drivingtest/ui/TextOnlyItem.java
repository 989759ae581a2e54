/*
 * Delegate for non-video, non-"4" items with no images, bound through the activity's bindTextOnly.
 */
package cn.branonex.drivingtest.ui;

import cn.branonex.drivingtest.model.Information;
import cn.branonex.drivingtest.utils.LogUtils2;
import com.lanlevio.delegate.items.MultiTypeItem;
import com.lanlevio.delegate.holder.ViewHolder;

final class TextOnlyItem extends MultiTypeItem<Information>.TypeDelegate {

    private final RecommendReadListAct activity;

    public TextOnlyItem(RecommendReadListAct activity, MultiTypeItem<Information> owner, int xmlViewId) {
        owner.super(xmlViewId);
        this.activity = activity;
    }

    @Override
    protected boolean matches(Information bean) {
        // A null image list counts as empty; any image moves the item to SingleImageItem or
        // ThreeImageItem.
        return bean.viewType != RecommendReadListAct.TYPE_BIG_VIDEO && bean.getContent_type() != 1 && !"4".equals(bean.getType()) &&
                (bean.getImgs() == null || bean.getImgs().isEmpty());
    }

    @Override
    protected void bind(ViewHolder holder, int position, int positionAll, final Information bean) {
        // Logs before binding the row.
        LogUtils2.log("position = " + position + " 纯文本 ");
        activity.bindTextOnly(holder, position, bean);
    }
}
