package cn.branonex.baojia.manager;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.baojia.model.Car;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The cars chosen for comparison, kept on the device, the latest first; a car is kept once. */
public class CompareManager {
    private static final String FILE = "baojia_compare";
    private static final String KEY_CARS = "cars";
    private final SharedPreferences prefs;

    public CompareManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private List<Car> all() {
        List<Car> cars = new Gson().fromJson(prefs.getString(KEY_CARS, "[]"), new TypeToken<List<Car>>() {
        }.getType());
        return cars == null ? new ArrayList<>() : cars;
    }

    private void save(List<Car> cars) {
        prefs.edit().putString(KEY_CARS, new Gson().toJson(cars)).apply();
    }

    public int getCount() {
        return all().size();
    }

    /** Cars from the offset on, at most limit of them; a negative limit gives all. */
    public List<Car> getCars(String offset, String limit) {
        List<Car> cars = all();
        int from = Math.min(Math.max(0, parse(offset)), cars.size());
        int count = parse(limit);
        int to = count < 0 ? cars.size() : Math.min(cars.size(), from + count);
        return new ArrayList<>(cars.subList(from, to));
    }

    /** Adds the car at the top; a car already there moves to the top. */
    public void saveCar(Car car) {
        List<Car> cars = all();
        removeId(cars, car.getCar_id());
        cars.add(0, car);
        save(cars);
    }

    public void addCar(Car car) {
        saveCar(car);
    }

    public void deleteCar(String carId) {
        List<Car> cars = all();
        removeId(cars, carId);
        save(cars);
    }

    public void deleteAll() {
        save(new ArrayList<>());
    }

    /** A car that cannot be added: none given, or already chosen. */
    public boolean isCarInvalid(String carId) {
        if (carId == null) {
            return true;
        }
        for (Car car : all()) {
            if (carId.equals(car.getCar_id())) {
                return true;
            }
        }
        return false;
    }

    private static void removeId(List<Car> cars, String carId) {
        for (Iterator<Car> it = cars.iterator(); it.hasNext(); ) {
            if (it.next().getCar_id().equals(carId)) {
                it.remove();
            }
        }
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
