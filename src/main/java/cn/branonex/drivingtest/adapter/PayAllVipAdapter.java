package cn.branonex.drivingtest.adapter;

import cn.branonex.drivingtest.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Selling points of the all-subject VIP, one ticked line each. Tapping a line's text counts as a
 * child click, so the host can select the offer from it.
 */
public class PayAllVipAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PayAllVipAdapter(List<String> messages) {
        super(R.layout.item_pay_all_vip, messages);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.pay_all_vip_msg, item);
        helper.addOnClickListener(R.id.pay_all_vip_msg);
    }
}
