/*
 * Shows purchasable value packages with a selectable mark and keeps the running selection.
 * selectedIds holds the chosen package ids and totalPrice the sum of their prices; row taps change
 * both through toggleValuePackage, and outside callers through selectById. getView draws each
 * row's selected state from selectedIds, and each change calls notifyDataSetChanged so rows
 * redraw. Callers read the result with getSelectedIds and getTotalPrice, may seed the total with
 * setTotalPrice, and can register one listener that is told the new selection state.
 */
package cn.branonex.drivingtest.adapter.apply;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.BaseListAdapter2;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.appointment.ValuePackage;
import cn.branonex.drivingtest.ui.valuePackage.ValuePackageDetailActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 报名需要的列表，带有复选款
 *
 */
public class PayVPListAdapter extends BaseListAdapter2<ValuePackage> {

    /** 选中的服务ID集合 */
    private List<String> selectedIds = new ArrayList<String>();
    /** 服务选中后价格 */
    private float totalPrice;
    /**
     * Passed to the package detail screen when a name is tapped; null until setOrderId is called.
     */
    String orderId;

    /**
     * Only one listener is kept; setting another replaces it.
     */
    private OnValuePackageSelectedListener listener;

    public PayVPListAdapter(Context context) {
        super(context);
    }

    public PayVPListAdapter(Context context, List<ValuePackage> content) {
        super(context, content);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_pay_servers_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Forced visible on every bind so a recycled row does not keep a hidden state.
        holder.applyServicesCheckbox.setVisibility(View.VISIBLE);
        holder.servicesRootView.setVisibility(View.VISIBLE);

        ValuePackage item = getItem(position);
        holder.setItem(item);

        holder.applyServicesName.setText(item.getName());
        holder.applyPaybackPrice.setText(StringUtils.toPriceText(StringUtils.formatPrice(item.getPrice())));
        // An original price of 0 leaves that text empty.
        holder.applyOriginalPrice.setText(item.getOrigPrice() == 0 ? "" : StringUtils.formatOriginalPrice(item.getOrigPrice()));
        holder.applyPaybackHint.setText(item.getDesc());
        // Selection is shown through the view's selected state. It is looked up by id on each
        // bind, so it follows selectedIds after notifyDataSetChanged.
        holder.applyServicesCheckbox.setSelected(selectedIds.contains(item.getId()));

        // The package is stored on the container's tag so the single shared itemClickListener can
        // tell which row was tapped.
        holder.applyPayContainer.setTag(item);
        holder.applyPayContainer.setOnClickListener(itemClickListener);

        // The else branch hides the badge so a recycled row does not keep another package's badge.
        if (item.getXueCheFestival() == 1) {
            holder.ivCarFestival.setVisibility(View.VISIBLE);
            ImageLoader2.displayImage(item.getFestival_icon(), holder.ivCarFestival, true, true, R.drawable.label_xueche, null);
        } else {
            holder.ivCarFestival.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Adds the id once and redraws; unlike selectById, it leaves totalPrice and the listener
     * untouched.
     */
    public void addSelected(String serviceId) {
        if (!selectedIds.contains(serviceId)) {
            selectedIds.add(serviceId);
        }
        notifyDataSetChanged();
    }
    /**
     * 切换是否选中
     * 1. 添加选中的服务
     * 2. 选中后增加或减去服务的价格
     */
    public void toggleValuePackage(ValuePackage mServiceItem)
    {
        // The price moves with the selection: with packages of 30 and 20 selected the total is 50,
        // and toggling the 30 one off leaves 20.
        if (mServiceItem == null) return;
        if (selectedIds.contains(mServiceItem.getId())) {
            selectedIds.remove(mServiceItem.getId());
            totalPrice -= mServiceItem.getPrice();
            EventTracker.onEvent(JKApplication.instance(), "670_order_attach", mServiceItem.getName() + "打包购买-关");
        } else {
            selectedIds.add(mServiceItem.getId());
            totalPrice += mServiceItem.getPrice();
            EventTracker.onEvent(JKApplication.instance(), "670_order_attach", mServiceItem.getName() + "打包购买-开");
        }
        // The listener gets the state after the change, true when the package was just added.
        if (listener != null) {
            listener.onValuePackageSelected(selectedIds.contains(mServiceItem.getId()));
        }
        notifyDataSetChanged();
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ValuePackage item = (ValuePackage) v.getTag();
           toggleValuePackage(item);
        }
    };

    class ViewHolder {
        ValuePackage item;
        @Bind(R.id.apply_services_checkbox)
        TextView applyServicesCheckbox;
        @Bind(R.id.apply_services_name)
        TextView applyServicesName;
        @Bind(R.id.apply_payback_price)
        TextView applyPaybackPrice;
        @Bind(R.id.apply_original_price)
        TextView applyOriginalPrice;
        @Bind(R.id.apply_payback_hint)
        TextView applyPaybackHint;
        @Bind(R.id.apply_services_container)
        RelativeLayout applyPayContainer;
        @Bind(R.id.services_root_view)
        LinearLayout servicesRootView;
        @Bind(R.id.iv_car_festival2)
        ImageView ivCarFestival;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void setItem(ValuePackage serviceItem) {
            this.item = serviceItem;
        }

        @OnClick(R.id.apply_services_name)
        void onWenhaoClick() {
            // The detail screen receives 1 when this package is currently selected and 0 when it
            // is not.
            int isSelect = selectedIds.contains(item.getId()) ? 1 : 0;
            ValuePackageDetailActivity.enter(mContext, orderId, item.getId(), isSelect);
        }
    }

    /**
     * 获取总付款金额
     */
    public float getTotalPrice() {
        return totalPrice;
    }

    /**
     * 获取选择的打包服务ID
     */
    public List<String> getSelectedIds() {
        // Returns the adapter's own list, so changes made by the caller alter the selection.
        return selectedIds;
    }

    /**
     * Replaces the running total outright; later toggles add to or subtract from this value.
     */
    public void setTotalPrice(float checkedPrice) {
        totalPrice = checkedPrice;
    }

    /**
     * Does no work; the selection and total are kept.
     */
    @Override
    public void release() {
    }

    public void selectById(String serviceId) {
        // Ignores an empty id, or an adapter with no contents.
        if (TextUtils.isEmpty(serviceId) || getContents() == null) return;
        if (!selectedIds.contains(serviceId)) {
            // The id is recorded even if no package in the contents matches it; in that case the
            // total stays the same and the listener is not called.
            selectedIds.add(serviceId);
            ValuePackage vp = null;
            for (ValuePackage vp1 : getContents()) {
                if (vp1.getId().equalsIgnoreCase(serviceId)) {
                    vp = vp1;
                    break;
                }
            }
            if (vp != null) {
                totalPrice += vp.getPrice();
            }
            if (listener != null && vp != null) {
                listener.onValuePackageSelected(selectedIds.contains(vp.getId()));
            }
        }
        // Redraws even when the id was already selected.
        notifyDataSetChanged();
    }

    /**
     * 添加监听
     */
    public void setOnValuePackageSelectedListener(OnValuePackageSelectedListener selectedListener) {
        this.listener = selectedListener;
    }

    public interface OnValuePackageSelectedListener {
        public void onValuePackageSelected(boolean isSelected);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
