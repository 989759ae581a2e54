package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.connection.ConnectionManager;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.pkgame.BaseRoomStatusModel;
import cn.branonex.drivingtest.ui.pkgame.CreateRoomActivity;
import cn.branonex.drivingtest.ui.pkgame.DrivingTestPKGameActivity;
import cn.branonex.drivingtest.ui.pkgame.PKGameGuideActivity;
import cn.branonex.drivingtest.ui.pkgame.PkGameStartActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * What the PK game tests share: a signed-in user (a new uid each test), the activities a test
 * starts (destroyed after it, so the game connection's listeners do not outlive it), the started
 * intents, and other players ({@link Friend}) on plain web sockets to the PK stand-in server.
 */
abstract class PkTestBase {

    private static int seq;
    final List<ActivityController<?>> started = new ArrayList<>();
    final List<Friend> friends = new ArrayList<>();
    String uid;
    /** The room and the friend of the test, once it has them. */
    String code;
    Friend friend;

    @Before
    public void setUp() {
        Screens.useStubServer();
        freshPreferences();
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
        started.clear();
        friends.clear();
    }

    /**
     * AppPrefs keeps its views of the preferences in static fields, which outlive a test; each test
     * has a new application, so the views are dropped as a new process would have none.
     */
    static void freshPreferences() {
        try {
            for (String name : new String[]{"common", "user", "location"}) {
                Field field = AppPrefs.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A friend ("小红") creates a room and invites the signed-in user, who joins it from the PK home
     * screen; in the room the friend starts the game. Returns the guide screen's intent.
     */
    Intent joinedGame() throws Exception {
        friend = friend("小红");
        code = friend.createRoom(1, 1);
        launch(DrivingTestPKGameActivity.class, new Intent(RuntimeEnvironment.getApplication(), DrivingTestPKGameActivity.class)
                .putExtra("room_key", code));
        launch(PkGameStartActivity.class, next(PkGameStartActivity.class));
        friend.send("Room::startGame", "{\"roomNo\":\"" + code + "\"}");
        return next(PKGameGuideActivity.class);
    }

    /** The question page of the exam with the given number. */
    static View page(Activity exam, int number) {
        ViewGroup pager = exam.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (("第" + number + "题").equals(((TextView) page.findViewById(R.id.question_exam_title)).getText().toString())) {
                return page;
            }
        }
        throw new AssertionError("no page " + number);
    }

    /** Answers the exam's question with the given number by the option (R.id), and waits until the exam moves on. */
    static void answer(Activity exam, int number, int option) {
        assertTrue(page(exam, number).findViewById(option).performClick());
        ViewPager pager = exam.findViewById(R.id.view_pager);
        until("the question after " + number, () -> pager.getCurrentItem() == number || exam.isFinishing());
    }

    static JsonObject member(JsonObject message, String id) {
        for (JsonElement item : message.getAsJsonObject("data").getAsJsonArray("members")) {
            if (id.equals(item.getAsJsonObject().get("id").getAsString())) {
                return item.getAsJsonObject();
            }
        }
        throw new AssertionError("no member " + id);
    }

    /** The right answer of a question of the app's question bank. */
    static String answer(int id) throws Exception {
        JsonObject bank = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("src/main/assets/question_bank.json")), "UTF-8")).getAsJsonObject();
        for (JsonElement q : bank.getAsJsonArray("questions")) {
            if (q.getAsJsonObject().get("id").getAsInt() == id) {
                return q.getAsJsonObject().get("answer").getAsString();
            }
        }
        throw new AssertionError("no question " + id);
    }

    /** The PK home screen, connected to the game server as the signed-in user. */
    Activity home() {
        Activity home = launch(DrivingTestPKGameActivity.class, new Intent(RuntimeEnvironment.getApplication(), DrivingTestPKGameActivity.class));
        until("the game server's settings", () -> !AppPrefs.getInstance().getString("pkconfig", "").isEmpty());
        return home;
    }

    /** A room the signed-in user created through the create-room screen, as its owner sees it. */
    Activity ownRoom() {
        home();
        Activity create = launch(CreateRoomActivity.class, new Intent(RuntimeEnvironment.getApplication(), CreateRoomActivity.class));
        press(create, "创建房间");
        Intent intent = next(PkGameStartActivity.class);
        code = ((BaseRoomStatusModel) intent.getParcelableExtra("extra_room")).roomInfo.roomNo;
        return launch(PkGameStartActivity.class, intent);
    }

    <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        started.add(controller);
        return controller.setup().get();
    }

    /** The next started activity of the class (others started before it are passed over), waiting for it. */
    static Intent next(Class<?> cls) {
        Intent[] found = new Intent[1];
        until("started " + cls.getSimpleName(), () -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Runs the main thread (Screens.settle) until the condition holds, for at most 10 s: the game
     * server answers and the screens' timers fire in their own time, slower on a loaded machine.
     */
    static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain: " + what);
            }
            Screens.settle(100);
        }
    }

    /** Clicks the clickable view (a button, not a title) showing the text. */
    static boolean press(Activity activity, String label) {
        View view = clickable(activity.getWindow().getDecorView(), label);
        return view != null && view.performClick();
    }

    static View clickable(View view, String label) {
        if (view.isClickable() && view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    Friend friend(String name) throws InterruptedException {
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
