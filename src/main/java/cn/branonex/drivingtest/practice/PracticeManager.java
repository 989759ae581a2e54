package cn.branonex.drivingtest.practice;

import android.content.Context;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.service.DownloadQuestionService;
import cn.branonex.drivingtest.utils.NetworkUtils;

import com.dratetia.support.network.ApiServiceFactory;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Knows whether a newer question bank is out for the chosen car type. fetch asks the backend once
 * (until setFetched(false)); when the backend's version is newer than the stored bank, the
 * practice page offers the update dialog.
 */
public final class PracticeManager {
    private static final PracticeManager INSTANCE = new PracticeManager();

    /** Told the outcome of a fetch. */
    public interface FetchCallback {
        void onFetched(boolean updateAvailable);
    }

    private boolean fetched;
    private boolean fetching;
    private boolean needShowUpdateDialog;

    private PracticeManager() {
    }

    public static PracticeManager getInstance() {
        return INSTANCE;
    }

    /** Asks the backend for the current bank version unless that was already done. */
    public void fetch(final FetchCallback callback) {
        synchronized (this) {
            if (fetched || fetching) {
                if (callback != null && fetched) {
                    callback.onFetched(needShowUpdateDialog);
                }
                return;
            }
            fetching = true;
        }
        final int carType = AppPrefs.getCommonPref().getCarType();
        ApiServiceFactory.create(DownloadQuestionService.QuestionBankApi.class).getVersion(carType)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (!response.isSuccessful()) {
                            onFailure(call, new IllegalStateException("HTTP " + response.code()));
                            return;
                        }
                        JsonObject body = response.body();
                        int version = 0;
                        try {
                            if (body != null && body.has("data") && body.get("data").isJsonObject()
                                    && body.getAsJsonObject("data").has("version")) {
                                version = body.getAsJsonObject("data").get("version").getAsInt();
                            }
                        } catch (RuntimeException e) {
                            version = 0;
                        }
                        boolean update;
                        synchronized (PracticeManager.this) {
                            fetching = false;
                            fetched = true;
                            int local = DownloadQuestionService.getLocalVersion(JKApplication.getAppContext(), carType);
                            // With no stored bank the first download is not an "update".
                            needShowUpdateDialog = local > 0 && version > local;
                            update = needShowUpdateDialog;
                        }
                        if (callback != null) {
                            callback.onFetched(update);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        synchronized (PracticeManager.this) {
                            fetching = false;
                        }
                        if (callback != null) {
                            callback.onFetched(false);
                        }
                    }
                });
    }

    /** false makes the next fetch ask the backend again (after a car type or city change). */
    public synchronized void setFetched(boolean fetched) {
        this.fetched = fetched;
    }

    /**
     * After a car type or city change: when the chosen car type has no stored bank yet, fetches it
     * in the background on Wi-Fi.
     */
    public void refresh(Context context) {
        if (context == null || DownloadQuestionService.isDownloading()) {
            return;
        }
        int carType = AppPrefs.getCommonPref().getCarType();
        if (DownloadQuestionService.getLocalVersion(context, carType) == 0 && NetworkUtils.isWifi(context)) {
            DownloadQuestionService.start(context, true, true);
        }
    }

    public synchronized boolean needShowUpdateDialog() {
        return needShowUpdateDialog;
    }

    public synchronized void setNeedShowUpdateDialog(boolean need) {
        needShowUpdateDialog = need;
    }

    /** Starts downloading the newer bank, on any network, with toasts about the outcome. */
    public void startUpdate() {
        DownloadQuestionService.start(JKApplication.getAppContext(), false, false);
    }

    /** The newer bank is in place: nothing more to offer until the next fetch finds another. */
    public synchronized void onQuestionUpdated() {
        needShowUpdateDialog = false;
    }
}
