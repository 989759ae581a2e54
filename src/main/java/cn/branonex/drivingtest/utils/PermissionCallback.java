package cn.branonex.drivingtest.utils;

/**
 * Result of a permission request made through {@link PermissionUtils}.
 */
public interface PermissionCallback {

    /** All requested permissions are granted. */
    void grant();

    /** At least one requested permission was refused. */
    default void deny() {
    }
}
