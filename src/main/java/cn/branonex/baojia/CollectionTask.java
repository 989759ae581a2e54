package cn.branonex.baojia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.data.MatchDataStore;
import cn.branonex.baojia.db.CollectionStore;
import cn.branonex.baojia.model.AskFloorData;
import cn.branonex.baojia.model.CollectionCar;
import cn.branonex.baojia.model.MatchModel;
import cn.branonex.baojia.service.CollectionListener;

import com.dratetia.support.network.ApiServiceFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Response;

/**
 * One pass over the watched cars: each car's dealer prices are asked for; a car with dealers is
 * matched (status 2 in the followed list), one without stays waiting (1). Listeners hear the start,
 * each car's result and the end, on the main thread; with nothing watched, collection listeners
 * hear onDataEmpty.
 */
class CollectionTask implements Runnable {
    private final Context context;
    private final MatchDataStore store;
    private final List<MatchCollectionService.CollectionListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean pushStart;
    private final Handler main = new Handler(Looper.getMainLooper());

    CollectionTask(Context context, MatchDataStore store) {
        this.context = context.getApplicationContext();
        this.store = store;
    }

    void addListener(MatchCollectionService.CollectionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void removeListener(MatchCollectionService.CollectionListener listener) {
        listeners.remove(listener);
    }

    void setPushStart(boolean pushStart) {
        this.pushStart = pushStart;
    }

    boolean isPushStart() {
        return pushStart;
    }

    @Override
    public void run() {
        for (MatchCollectionService.CollectionListener l : listeners) {
            main.post(l::onStart);
        }
        List<MatchModel> models = store.getData();
        if (models.isEmpty()) {
            for (MatchCollectionService.CollectionListener l : listeners) {
                if (l instanceof CollectionListener) {
                    main.post(((CollectionListener) l)::onDataEmpty);
                }
            }
        }
        ApiService api = ApiServiceFactory.create(ApiService.class);
        CollectionStore collectionStore = new CollectionStore(context);
        for (MatchModel model : models) {
            boolean matched = false;
            try {
                Response<AskFloorData> response = api.getPriceData(model.carID, model.cityID).execute();
                AskFloorData body = response.body();
                matched = body != null && body.data != null && body.data.list != null && !body.data.list.isEmpty();
            } catch (Exception ignored) {
                // no answer: the car stays waiting
            }
            for (CollectionCar car : collectionStore.queryAll()) {
                if (eq(car.getCarID(), model.carID) && eq(car.getCityID(), model.cityID)
                        && car.getMatchStatus() != (matched ? 2 : 1)) {
                    collectionStore.saveCar(car, matched ? 2 : 1);
                }
            }
            final boolean found = matched;
            for (MatchCollectionService.CollectionListener l : listeners) {
                main.post(() -> l.onResult(model, found));
            }
        }
        for (MatchCollectionService.CollectionListener l : listeners) {
            main.post(l::onStop);
        }
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
