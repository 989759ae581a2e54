package cn.branonex.drivingtest.config;

/** The school screens' settings, in the app's preferences: the city they show (code and name). */
public final class SettingsStore {
    static final SettingsStore INSTANCE = new SettingsStore();

    private SettingsStore() {
    }

    public String getString(String key, String defValue) {
        return AppPrefs.getInstance().getString(key, defValue);
    }

    /** The city the school screens ask the api for, by its code. */
    public String getCity() {
        return AppPrefs.getInstance().getCsCityCode();
    }

    /** The name of that city, for the title. */
    public String getCityTitle() {
        return AppPrefs.getInstance().getCsCityName();
    }
}
