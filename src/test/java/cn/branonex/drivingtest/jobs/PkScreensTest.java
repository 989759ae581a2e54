package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.connection.ConnectionManager;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.pkgame.BaseRoomStatusModel;
import cn.branonex.drivingtest.ui.pkgame.DrivingTestPKGameActivity;
import cn.branonex.drivingtest.ui.pkgame.PkGameStartActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

@RunWith(RobolectricTestRunner.class)
public class PkScreensTest {
    private static int seq;
    private final List<ActivityController<?>> started = new ArrayList<>();
    private final List<Friend> friends = new ArrayList<>();
    private String uid;

    @Before
    public void setUp() {
        Screens.useStubServer();
        uid = "pk" + System.nanoTime() % 1_000_000 + (++seq);
        AppPrefs.getUserPrefs().saveToken("token-" + uid, "rf", Long.MAX_VALUE);
        AppPrefs.getUserPrefs().saveUserInfo(new Gson().fromJson(
                "{\"uid\":\"" + uid + "\",\"nick\":\"小明\",\"city_name\":\"杭州\"}", UserInfo.class));
    }

    @After
    public void tearDown() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        ConnectionManager.getInstance().disconnect();
        for (Friend friend : friends) {
            friend.socket.close(1000, null);
        }
    }

    @Test
    public void pkHomeShowsRecordAndJoinsTheInvitedRoom() throws Exception {
        Friend owner = friend("小红");
        String code = owner.createRoom(1, 1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrivingTestPKGameActivity.class)
                .putExtra("room_key", code);
        Activity home = launch(DrivingTestPKGameActivity.class, intent);
        Screens.settle(1500);

        assertEquals("小明", text(home, R.id.tvName));
        assertEquals("0胜", text(home, R.id.win_and_loss_win));
        Intent next = next(PkGameStartActivity.class);
        BaseRoomStatusModel room = next.getParcelableExtra("extra_room");
        assertEquals(code, room.roomInfo.roomNo);
        assertEquals(2, next.getIntExtra("extra_type", 0));
        assertEquals("小红", room.members.get(0).name);
        assertEquals(uid, owner.await("Room::joinRoom::broadcast").getAsJsonObject("data").get("id").getAsString());
    }

    // ---- helpers ----

    private <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        started.add(controller);
        return controller.setup().get();
    }

    private static Intent next(Class<?> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null || !intent.getComponent().getClassName().equals(cls.getName()))) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("started " + cls.getSimpleName(), intent);
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Friend friend(String name) throws InterruptedException {
        Friend friend = new Friend("f" + uid + friends.size(), name);
        friends.add(friend);
        friend.await("Pk::OnOpen");
        return friend;
    }

    /** Another player: a plain web socket to the PK game's stand-in server. */
    static final class Friend extends WebSocketListener {
        final String id;
        final LinkedBlockingQueue<JsonObject> messages = new LinkedBlockingQueue<>();
        final WebSocket socket;

        Friend(String id, String name) {
            this.id = id;
            String url = System.getProperty("cn.branonex.api.stub") + "/pk.example/socket?uid=" + id + "&name=" + name;
            socket = new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), this);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            messages.add(JsonParser.parseString(text).getAsJsonObject());
        }

        void send(String cmd, String data) {
            socket.send("{\"pk_cmd\":\"" + cmd + "\",\"data\":" + data + "}");
        }

        JsonObject await(String cmd) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            JsonObject message;
            while ((message = messages.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
                if (cmd.equals(message.get("pk_cmd").getAsString())) {
                    return message;
                }
            }
            throw new AssertionError("no " + cmd);
        }

        String createRoom(int timeType, int course) throws InterruptedException {
            send("Room::createRoom", "{\"timeType\":" + timeType + ",\"course\":" + course + "}");
            return await("Room::createRoom").getAsJsonObject("data").getAsJsonObject("roomInfo").get("roomNo").getAsString();
        }
    }
}
