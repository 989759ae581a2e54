package cn.branonex.drivingtest.utils;

/**
 * Keeps the latest server answers by key (e.g. an ad slot id) for the life of the process: a
 * {@link DataCache} of its own.
 */
public class ResultCache extends DataCache {

    private static final ResultCache INSTANCE = new ResultCache();

    public static ResultCache getInstance() {
        return INSTANCE;
    }
}
