package cn.branonex.baojia.ui.fragment.extracarlist.provider;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

import cn.branonex.baojia.model.RankData;

/** A row of the safety rank list: the car's safety score. */
public class CarItemSafeViewProvider extends ItemViewProvider<CarItemSafeViewProvider.CarItemSafeItem, RankViews.Holder> {

    public static class CarItemSafeItem {
        final RankData.RankCar car;

        public CarItemSafeItem(RankData.RankCar car) {
            this.car = car;
        }
    }

    @NonNull
    @Override
    protected RankViews.Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return RankViews.create(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RankViews.Holder holder, @NonNull CarItemSafeItem item) {
        RankViews.bind(holder, item.car, "安全评分 " + item.car.value);
    }
}
