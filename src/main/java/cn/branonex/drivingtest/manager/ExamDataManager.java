package cn.branonex.drivingtest.manager;

import android.content.Context;

import com.dratetia.support.network.ApiServiceFactory;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The lock over the practice result's lower part: the server says, by the app's key, whether the
 * part is covered for the user, and lifts the cover when asked. Answers ("code": 0 done, 1 locked)
 * reach the callback on the main thread; a failed request answers {@link Instance#getErrorCode()}.
 */
public class ExamDataManager {

    private static final String LOCK_URL = "https://api.example/exam/lock";
    private static final String UNLOCK_URL = "https://api.example/exam/unlock";

    /** The server's answer: its code, the request's values and headers, and the answer's text. */
    public interface Callback {
        void onResult(int code, HashMap params, Map header, String jsonStr);
    }

    /** The one manager, its keys and the codes of its answers. */
    public static final class Instance {
        private static final ExamDataManager INSTANCE = new ExamDataManager();

        public static ExamDataManager getInstance() {
            return INSTANCE;
        }

        public static String getTestKey() {
            return "practice_result_test";
        }

        public static String getReleaseKey() {
            return "practice_result";
        }

        public static int getSuccessCode() {
            return 0;
        }

        public static int getLockedCode() {
            return 1;
        }

        public static int getErrorCode() {
            return -1;
        }
    }

    /** Asks whether the key's part is covered. */
    public void checkLock(Context context, String key, Callback callback) {
        HttpUrl url = HttpUrl.parse(LOCK_URL).newBuilder().addQueryParameter("key", key).build();
        HashMap<String, String> params = new HashMap<>();
        params.put("key", key);
        send(new Request.Builder().url(url).build(), params, callback);
    }

    /** Asks the server to lift the key's cover. */
    public void unlock(Context context, String key, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", key);
        send(new Request.Builder().url(UNLOCK_URL).post(new FormBody.Builder().add("key", key).build()).build(),
                params, callback);
    }

    private void send(Request request, final HashMap<String, String> params, final Callback callback) {
        ApiServiceFactory.client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(Instance.getErrorCode(), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : "";
                int code = Instance.getErrorCode();
                if (response.isSuccessful()) {
                    try {
                        code = new JSONObject(body).getInt("code");
                    } catch (Exception e) {
                        code = Instance.getErrorCode();
                    }
                }
                answer(code, body);
            }

            private void answer(final int code, final String body) {
                ApiServiceFactory.MAIN_THREAD.execute(
                        () -> callback.onResult(code, params, request.headers().toMultimap(), body));
            }
        });
    }
}
