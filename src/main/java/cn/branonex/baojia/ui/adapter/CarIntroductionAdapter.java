package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import androidx.core.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.event.CompareChangedEvent;
import cn.branonex.baojia.manager.CompareManager;
import cn.branonex.baojia.model.Car;
import cn.branonex.baojia.model.MarketAttribute;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.utils.LinkRouter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The cars of a series page's year, in their engine groups: each group's title, then its cars with
 * the dealer and guide prices, a compare button and an ask-price button; under the last car the
 * series' bottom entrance (when it has a link).
 */
public class CarIntroductionAdapter extends HeaderFooterAdapter<CarIntroductionAdapter.Holder, CarIntroductionAdapter.Row> {
    private final Context context;
    private final String sourceFlag;
    private final CompareManager compareManager;
    private String refer;
    private String bottomEntranceJump;
    private String bottomEntranceTitle;
    private OnViewClickListener onViewClickListener;

    /** Told of the compare button tapped (the car flies from it to the compare badge). */
    public interface OnViewClickListener {
        void onViewClick(View v);
    }

    /** A group title, a car, or the bottom entrance. */
    static class Row {
        String title;
        Car car;
        boolean entrance;
    }

    public CarIntroductionAdapter(Context context, String sourceFlag) {
        this.context = context;
        this.sourceFlag = sourceFlag;
        this.compareManager = new CompareManager(context);
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.onViewClickListener = listener;
    }

    public void setBottomEntranceJump(String jump) {
        this.bottomEntranceJump = jump;
    }

    public void setBottomEntranceTitle(String title) {
        this.bottomEntranceTitle = title;
    }

    public void setData(List<Pair<String, List<Car>>> groups, String refer) {
        this.refer = refer;
        List<Row> rows = new ArrayList<>();
        if (groups != null) {
            for (Pair<String, List<Car>> group : groups) {
                Row title = new Row();
                title.title = group.first;
                rows.add(title);
                if (group.second != null) {
                    for (Car car : group.second) {
                        Row row = new Row();
                        row.car = car;
                        rows.add(row);
                    }
                }
            }
        }
        if (!rows.isEmpty() && !TextUtils.isEmpty(bottomEntranceJump) && !TextUtils.isEmpty(bottomEntranceTitle)) {
            Row entrance = new Row();
            entrance.entrance = true;
            entrance.title = bottomEntranceTitle;
            rows.add(entrance);
        }
        setList(rows);
        notifyDataSetChanged();
    }

    @Override
    protected Holder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_item_carinfo_car, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(Holder holder, final int position) {
        final Row row = getItem(position);
        boolean isCar = row.car != null;
        holder.groupTitle.setVisibility(isCar ? View.GONE : View.VISIBLE);
        holder.body.setVisibility(isCar ? View.VISIBLE : View.GONE);
        if (!isCar) {
            holder.groupTitle.setText(row.title);
            holder.groupTitle.setOnClickListener(row.entrance ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkRouter.open(context, bottomEntranceJump, bottomEntranceTitle);
                }
            } : null);
            return;
        }
        final Car car = row.car;
        holder.name.setText(car.getCar_name());
        MarketAttribute market = car.getMarket_attribute();
        String dealer = market == null ? null : market.getDealer_price();
        String guide = market == null ? null : market.getOfficial_refer_price();
        holder.price.setText(TextUtils.isEmpty(dealer) ? "暂无报价" : dealer);
        holder.guidePrice.setText(TextUtils.isEmpty(guide) ? "" : "指导价 " + guide);
        final boolean chosen = compareManager.isCarInvalid(car.getCar_id());
        holder.compare.setText(chosen ? "已对比" : "+对比");
        holder.compare.setEnabled(!chosen);
        holder.compare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (compareManager.isCarInvalid(car.getCar_id())) {
                    return;
                }
                compareManager.addCar(car);
                if (onViewClickListener != null) {
                    onViewClickListener.onViewClick(v);
                }
                EventBus.getDefault().post(new CompareChangedEvent(true));
                notifyDataSetChanged();
            }
        });
        View.OnClickListener ask = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AskFloorPriceActivity.enterActivity(context, car.getCar_id(), AskFloorPriceActivity.PICKCAR_TYPE,
                        AskFloorPriceActivity.ORDER_TYPE_ASK_PRICE, refer, position, sourceFlag);
            }
        };
        holder.askPrice.setOnClickListener(ask);
        holder.body.setOnClickListener(ask);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView groupTitle;
        final View body;
        final TextView name;
        final TextView price;
        final TextView guidePrice;
        final TextView compare;
        final TextView askPrice;

        Holder(View view) {
            super(view);
            groupTitle = view.findViewById(R.id.car_group_title);
            body = view.findViewById(R.id.car_body);
            name = view.findViewById(R.id.car_name);
            price = view.findViewById(R.id.car_price);
            guidePrice = view.findViewById(R.id.car_guide_price);
            compare = view.findViewById(R.id.car_compare);
            askPrice = view.findViewById(R.id.car_ask_price);
        }
    }
}
