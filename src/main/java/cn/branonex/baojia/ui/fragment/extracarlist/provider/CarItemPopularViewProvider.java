package cn.branonex.baojia.ui.fragment.extracarlist.provider;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

import cn.branonex.baojia.model.RankData;

/** A row of the popularity rank list: the car's attention. */
public class CarItemPopularViewProvider extends ItemViewProvider<CarItemPopularViewProvider.CarItemPopularItem, RankViews.Holder> {

    public static class CarItemPopularItem {
        final RankData.RankCar car;

        public CarItemPopularItem(RankData.RankCar car) {
            this.car = car;
        }
    }

    @NonNull
    @Override
    protected RankViews.Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return RankViews.create(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RankViews.Holder holder, @NonNull CarItemPopularItem item) {
        RankViews.bind(holder, item.car, "关注度 " + item.car.value);
    }
}
