package cn.branonex.drivingtest.model.h5;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * One message of the PK game connection: {"pk_cmd": command, "data": ...}. The receiver picks the
 * type of data from pk_cmd and calls {@link #parseData(Class)}, which leaves it in parsedData.
 */
public class DataPackage {
    private static final Gson GSON = new Gson();

    public String pk_cmd;
    public JsonElement data;
    public transient Object parsedData;

    /** Parses data as the given type into parsedData; missing or unreadable data gives null. */
    public void parseData(Class<?> type) {
        parsedData = null;
        if (data == null || data.isJsonNull()) {
            return;
        }
        try {
            parsedData = GSON.fromJson(data, type);
        } catch (RuntimeException e) {
            parsedData = null;
        }
    }
}
