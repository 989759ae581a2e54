package cn.branonex.baojia.service;

import cn.branonex.baojia.MatchCollectionService;
import cn.branonex.baojia.model.CollectionCar;
import cn.branonex.baojia.model.MatchModel;

/**
 * What a screen hears from the collection service, in terms of the followed cars: a car's match
 * status changed, the pass ended (refresh) or there was nothing to check.
 */
public interface CollectionListener extends MatchCollectionService.CollectionListener {
    void onRefresh();

    void onMatchStatusChanged(CollectionCar car, boolean matched);

    void onDataEmpty();

    @Override
    default void onStart() {
    }

    /** A car with dealer prices from the network counts as matched. */
    @Override
    default void onResult(MatchModel model, boolean fromNetwork) {
        CollectionCar car = new CollectionCar();
        car.setCarID(model.carID);
        car.setCityID(model.cityID);
        car.setCarName(model.carName);
        car.setCityName(model.cityName);
        onMatchStatusChanged(car, fromNetwork);
    }

    @Override
    default void onStop() {
        onRefresh();
    }
}
