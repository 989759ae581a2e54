package cn.branonex.baojia.db;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.baojia.data.MatchDataStore;
import cn.branonex.baojia.model.CollectionCar;
import cn.branonex.baojia.model.DealerModel;
import cn.branonex.baojia.model.DealerPrice;
import cn.branonex.baojia.model.MatchModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The inquiry data kept on the device: the cars the user follows (favorites) or asked about, and,
 * for each car and city, the dealers last asked and the dealers' latest prices.
 */
public class CollectionStore {
    private static final String FILE = "baojia_collection";
    private static final String KEY_CARS = "cars";
    private static final Gson GSON = new Gson();
    private static final Type CAR_LIST = new TypeToken<List<CollectionCar>>() {
    }.getType();
    private static final Type PRICE_LIST = new TypeToken<List<DealerPrice>>() {
    }.getType();
    private final SharedPreferences prefs;
    private final Context context;

    public CollectionStore(Context context) {
        this.context = context.getApplicationContext();
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The followed cars, the latest first. */
    public List<CollectionCar> queryAll() {
        List<CollectionCar> cars = GSON.fromJson(prefs.getString(KEY_CARS, "[]"), CAR_LIST);
        return cars == null ? new ArrayList<>() : cars;
    }

    /** Follows the car in its city (once); its dealer prices are then watched. */
    public void addFavorite(CollectionCar car) {
        saveCar(car, 1);
        MatchModel model = new MatchModel();
        model.serialID = car.getSerialID();
        model.carID = car.getCarID();
        model.carName = car.getCarName();
        model.carYearType = car.getCarYearType();
        model.picture = car.getCarImage();
        model.cityID = car.getCityID();
        model.cityName = car.getCityName();
        MatchDataStore.getInstance(context).save(model);
    }

    /** Keeps the car in its city with the given match status, in place of an earlier entry. */
    public void saveCar(CollectionCar car, int matchStatus) {
        List<CollectionCar> cars = queryAll();
        cars.remove(car);
        car.setMatchStatus(matchStatus);
        cars.add(0, car);
        prefs.edit().putString(KEY_CARS, GSON.toJson(cars)).apply();
    }

    public void delete(CollectionCar car) {
        List<CollectionCar> cars = queryAll();
        cars.remove(car);
        prefs.edit().putString(KEY_CARS, GSON.toJson(cars)).apply();
    }

    /** Forgets the dealers asked about the car in its city. */
    public void deleteMatch(CollectionCar car) {
        prefs.edit().remove(key("asked", car.getCarID(), car.getCityID()))
                .remove(key("latest", car.getCarID(), car.getCityID())).apply();
    }

    /** Keeps the dealer's latest price for its car and city. */
    public void saveDealer(DealerModel dealer) {
        put("latest", dealer);
    }

    /** Keeps the dealer as asked in this inquiry. */
    public void saveSelectedDealer(DealerModel dealer) {
        put("asked", dealer);
    }

    /** Starts a new inquiry of the car in the city: the dealers asked before are forgotten. */
    public void clearSession(String carId, String cityId) {
        prefs.edit().remove(key("asked", carId, cityId)).apply();
    }

    public List<DealerPrice> getLastAskDealers(String carId, String cityId) {
        return list(key("asked", carId, cityId));
    }

    public List<DealerPrice> getLatestDealers(String carId, String cityId) {
        return list(key("latest", carId, cityId));
    }

    public void removeLastAskDealer(DealerPrice dealer) {
        removeFromAll("asked", dealer);
    }

    public void removeLatestDealer(DealerPrice dealer) {
        removeFromAll("latest", dealer);
    }

    private void put(String kind, DealerModel dealer) {
        String key = key(kind, String.valueOf(dealer.getCarID()), String.valueOf(dealer.getCityID()));
        List<DealerPrice> list = list(key);
        String dealerId = String.valueOf(dealer.getDealerID());
        for (Iterator<DealerPrice> it = list.iterator(); it.hasNext(); ) {
            if (dealerId.equals(it.next().getDealerId())) {
                it.remove();
            }
        }
        DealerPrice price = new DealerPrice();
        price.setDealerId(dealerId);
        price.setCarVendorPrice(String.valueOf(dealer.getCarVendorPrice()));
        price.setDealerBizModeName(dealer.getDealerBizModeName());
        price.setLat(dealer.getBaiduMapLat());
        price.setLng(dealer.getBaiduMapLng());
        list.add(price);
        prefs.edit().putString(key, GSON.toJson(list)).apply();
    }

    /** The dealer is dropped from every car's list of that kind. */
    private void removeFromAll(String kind, DealerPrice dealer) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(kind + "_")) {
                List<DealerPrice> list = list(key);
                for (Iterator<DealerPrice> it = list.iterator(); it.hasNext(); ) {
                    if (it.next().getDealerId().equals(dealer.getDealerId())) {
                        it.remove();
                    }
                }
                editor.putString(key, GSON.toJson(list));
            }
        }
        editor.apply();
    }

    private List<DealerPrice> list(String key) {
        List<DealerPrice> list = GSON.fromJson(prefs.getString(key, "[]"), PRICE_LIST);
        return list == null ? new ArrayList<>() : list;
    }

    private static String key(String kind, String carId, String cityId) {
        return kind + "_" + carId + "_" + cityId;
    }
}
