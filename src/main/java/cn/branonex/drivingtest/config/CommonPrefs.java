package cn.branonex.drivingtest.config;

/** The app-wide preferences (see {@link AppPrefs}); the common accessors return one such store. */
public class CommonPrefs extends AppPrefs {

    CommonPrefs() {
    }
}
