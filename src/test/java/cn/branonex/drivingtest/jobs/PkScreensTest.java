package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.connection.ConnectionManager;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.pkgame.BaseRoomStatusModel;
import cn.branonex.drivingtest.model.pkgame.PKGameModel;
import cn.branonex.drivingtest.ui.pkgame.CreateRoomActivity;
import cn.branonex.drivingtest.ui.pkgame.DrivingTestPKGameActivity;
import cn.branonex.drivingtest.ui.pkgame.EnterRoomNumberActivity;
import cn.branonex.drivingtest.ui.pkgame.PKGameCreateRoomActivity;
import cn.branonex.drivingtest.model.pkgame.PKGameRoomManager;
import cn.branonex.drivingtest.ui.pkgame.PKGameExamActivity;
import cn.branonex.drivingtest.ui.pkgame.PKGameGuideActivity;
import cn.branonex.drivingtest.ui.pkgame.PKGameMyResultActivity;
import cn.branonex.drivingtest.ui.pkgame.PKGameRealResultActivity;
import cn.branonex.drivingtest.ui.pkgame.PKHistoricalRecordActivity;
import cn.branonex.drivingtest.ui.pkgame.RandomGameGuideActivity;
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
import org.robolectric.shadows.ShadowToast;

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

    @Test
    public void friendsPkMenuOpensCreateRoomAndClosesOnceARoomIsEntered() {
        Activity menu = launch(PKGameCreateRoomActivity.class, new Intent(RuntimeEnvironment.getApplication(), PKGameCreateRoomActivity.class));

        assertTrue(Screens.click(menu, "创建房间"));
        next(CreateRoomActivity.class);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("action_close_enterandadd"));
        Screens.settle(100);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void createRoomShowsTheServerSettingsAndOpensTheNewRoom() {
        home();
        Activity create = launch(CreateRoomActivity.class, new Intent(RuntimeEnvironment.getApplication(), CreateRoomActivity.class));
        assertEquals("共5题", text(create, R.id.tvQueCount));

        assertTrue(Screens.click(create, "科目四"));
        assertTrue(Screens.click(create, "5分钟"));
        assertEquals("共6题", text(create, R.id.tvQueCount));
        assertTrue(press(create, "创建房间"));
        Screens.settle(1000);

        BaseRoomStatusModel room = next(PkGameStartActivity.class).getParcelableExtra("extra_room");
        assertEquals(uid, room.roomInfo.owner);
        assertEquals(4, room.roomInfo.course);
        assertEquals(2, room.roomInfo.timeType);
        assertEquals(5, room.roomInfo.roomNo.length());
        assertTrue(create.isFinishing());
    }

    @Test
    public void roomOwnerSeesTheFriendJoinAndStartsTheGame() throws Exception {
        Activity room = ownRoom();
        assertEquals("等待好友加入", text(room, R.id.tvFriendsCountEnter));
        assertFalse(room.findViewById(R.id.tvStartPK).isEnabled());

        Friend friend = friend("小红");
        friend.send("Room::joinRoom", "{\"roomNo\":\"" + code + "\"}");
        Screens.settle(1000);
        assertEquals("1位好友已加入", text(room, R.id.tvFriendsCountEnter));
        assertNotNull(Screens.find(room.getWindow().getDecorView(), "小红"));

        assertTrue(Screens.click(room, "开始PK"));
        Screens.settle(1000);
        PKGameModel game = next(PKGameGuideActivity.class).getParcelableExtra("pkGameModel");
        assertEquals(1, game.is_createroom);
        assertEquals(2, game.members.size());
        assertEquals(5, game.questions.size());
        assertEquals(game.id, friend.await("Room::startGame::broadcast").getAsJsonObject("data").get("id").getAsString());
    }

    @Test
    public void typingTheFiveDigitsJoinsTheRoom() throws Exception {
        home();
        String code = friend("小红").createRoom(1, 1);
        EnterRoomNumberActivity enter = launch(EnterRoomNumberActivity.class, new Intent(RuntimeEnvironment.getApplication(), EnterRoomNumberActivity.class));

        int[] boxes = {R.id.edEnter1, R.id.edEnter2, R.id.edEnter3, R.id.edEnter4, R.id.edEnter5};
        for (int i = 0; i < 5; i++) {
            ((EditText) enter.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        Screens.settle(1000);

        Intent next = next(PkGameStartActivity.class);
        BaseRoomStatusModel room = next.getParcelableExtra("extra_room");
        assertEquals(code, room.roomInfo.roomNo);
        assertEquals(2, next.getIntExtra("extra_type", 0));
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        assertTrue(enter.isFinishing());
    }

    @Test
    public void guideShowsBothPlayersAndCountsDownToTheExam() throws Exception {
        Intent intent = joinedGame();
        Activity guide = launch(PKGameGuideActivity.class, intent);
        assertEquals("小明", text(guide, R.id.tvMyName));
        assertEquals("小红", text(guide, R.id.tvOtherName));

        Screens.settle(1500);
        PKGameModel game = next(PKGameExamActivity.class).getParcelableExtra("extra_pkgamemodel");
        assertEquals(0, game.is_createroom);
        assertEquals(5, game.questions.size());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void answeringEveryQuestionSubmitsTheScoreAndWaitsForTheFriend() throws Exception {
        launch(PKGameGuideActivity.class, joinedGame());
        Screens.settle(1500);
        Intent intent = next(PKGameExamActivity.class);
        PKGameModel game = intent.getParcelableExtra("extra_pkgamemodel");
        Activity exam = launch(PKGameExamActivity.class, intent);
        Screens.settle(500);
        assertEquals("1/5", text(exam, R.id.abs_mode_view));

        int right = 0;
        for (int i = 0; i < game.questions.size(); i++) {
            assertTrue(page(exam, i + 1).findViewById(R.id.question_exam_option_a).performClick());
            right += "A".equals(answer(game.questions.get(i))) ? 1 : 0;
            Screens.settle(700);
        }

        JsonObject me;
        do {
            me = member(friend.await("Game::gameStatus::broadcast"), uid);
        } while (me.get("total").getAsInt() < 5);
        assertEquals(1, me.get("isFinsh").getAsInt());
        assertEquals(right, me.get("right").getAsInt());
        Intent result = next(PKGameMyResultActivity.class);
        assertFalse(result.getBooleanExtra("extra_isrobot", true));
        assertTrue(exam.isFinishing());
    }

    @Test
    public void myResultWaitsUntilTheFriendFinishesThenShowsTheWinner() throws Exception {
        joinedGame();
        for (int i = 0; i < 5; i++) {
            PKGameRoomManager.getInstance().commitAnswer(1, i, i + 1, i == 4 ? 1 : 0, null);
        }
        Screens.settle(300);
        String game = friend.await("Game::gameStatus::broadcast").get("data").toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PKGameMyResultActivity.class)
                .putExtra("extra_pkgamemodel", game).putExtra("extra_isrobot", false);
        Activity wait = launch(PKGameMyResultActivity.class, intent);
        assertEquals("1位好友仍在答题", text(wait, R.id.tvWarn));

        for (int i = 0; i < 5; i++) {
            friend.send("Question::submit", "{\"is_right\":" + (i < 3 ? 1 : 0) + ",\"index\":" + i + ",\"is_last\":" + (i == 4 ? 1 : 0) + "}");
        }
        Screens.settle(1000);

        PKGameModel over = next(PKGameRealResultActivity.class).getParcelableExtra("extra_pkgamemodel");
        assertEquals(uid, over.winner.id);
        assertEquals(5, over.winner.right);
        assertTrue(wait.isFinishing());
    }

    @Test
    public void randomMatchShowsTheOpponentAndStartsTheRobotGame() {
        home();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RandomGameGuideActivity.class)
                .putExtra("course", 4).putExtra("gameCount", 7);
        Activity guide = launch(RandomGameGuideActivity.class, intent);
        assertEquals("参赛: 7次", text(guide, R.id.tvMyGameCount));
        assertEquals("来自: 杭州", text(guide, R.id.tvMyFromWhere));
        Screens.settle(500);
        assertTrue(text(guide, R.id.tvOtherName).startsWith("考友"));
        assertEquals("来自: 北京", text(guide, R.id.tvOtherFromWhere));

        Screens.settle(1500);
        Intent exam = next(PKGameExamActivity.class);
        assertEquals(2, exam.getIntExtra("type", 0));
        PKGameModel game = exam.getParcelableExtra("extra_pkgamemodel");
        assertEquals(4, game.course);
        assertEquals(5, game.questions.size());
        assertEquals(2, game.members.size());
        assertEquals(text(guide, R.id.tvOtherName), game.members.get(0).name);
        assertEquals(uid, game.members.get(1).id);
    }

    @Test
    public void historyListsThePastGamesUnderTheRecord() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PKHistoricalRecordActivity.class)
                .putExtra("win", 2).putExtra("loss", 1);
        Activity history = launch(PKHistoricalRecordActivity.class, intent);
        Screens.settle(1000);

        assertEquals("2胜", text(history, R.id.win_and_loss_win));
        ListView list = history.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("小李学车", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        assertEquals("好友赛", ((TextView) first.findViewById(R.id.tvGameStyle)).getText().toString());
        View third = list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list);
        assertEquals("周末练车等3位好友", ((TextView) third.findViewById(R.id.tvName)).getText().toString());
    }

    // ---- helpers ----

    private String code;
    private Friend friend;

    /**
     * A friend ("小红") creates a room and invites the signed-in user, who joins it from the PK home
     * screen; in the room the friend starts the game. Returns the guide screen's intent.
     */
    private Intent joinedGame() throws Exception {
        friend = friend("小红");
        code = friend.createRoom(1, 1);
        launch(DrivingTestPKGameActivity.class, new Intent(RuntimeEnvironment.getApplication(), DrivingTestPKGameActivity.class)
                .putExtra("room_key", code));
        Screens.settle(1000);
        launch(PkGameStartActivity.class, next(PkGameStartActivity.class));
        friend.send("Room::startGame", "{\"roomNo\":\"" + code + "\"}");
        Screens.settle(800);
        return next(PKGameGuideActivity.class);
    }

    /** The question page of the exam with the given number. */
    private static View page(Activity exam, int number) {
        ViewGroup pager = exam.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (("第" + number + "题").equals(((TextView) page.findViewById(R.id.question_exam_title)).getText().toString())) {
                return page;
            }
        }
        throw new AssertionError("no page " + number);
    }

    private static JsonObject member(JsonObject message, String id) {
        for (com.google.gson.JsonElement item : message.getAsJsonObject("data").getAsJsonArray("members")) {
            if (id.equals(item.getAsJsonObject().get("id").getAsString())) {
                return item.getAsJsonObject();
            }
        }
        throw new AssertionError("no member " + id);
    }

    /** The right answer of a question of the app's question bank. */
    private static String answer(int id) throws Exception {
        JsonObject bank = JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("src/main/assets/question_bank.json")), "UTF-8")).getAsJsonObject();
        for (com.google.gson.JsonElement q : bank.getAsJsonArray("questions")) {
            if (q.getAsJsonObject().get("id").getAsInt() == id) {
                return q.getAsJsonObject().get("answer").getAsString();
            }
        }
        throw new AssertionError("no question " + id);
    }

    /** The PK home screen, connected to the game server as the signed-in user. */
    private Activity home() {
        Activity home = launch(DrivingTestPKGameActivity.class, new Intent(RuntimeEnvironment.getApplication(), DrivingTestPKGameActivity.class));
        Screens.settle(1000);
        assertTrue(ConnectionManager.getInstance().isConnected());
        return home;
    }

    /** A room the signed-in user created through the create-room screen, as its owner sees it. */
    private Activity ownRoom() {
        home();
        Activity create = launch(CreateRoomActivity.class, new Intent(RuntimeEnvironment.getApplication(), CreateRoomActivity.class));
        press(create, "创建房间");
        Screens.settle(1000);
        Intent intent = next(PkGameStartActivity.class);
        code = ((BaseRoomStatusModel) intent.getParcelableExtra("extra_room")).roomInfo.roomNo;
        return launch(PkGameStartActivity.class, intent);
    }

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

    /** Clicks the clickable view (a button, not a title) showing the text. */
    private static boolean press(Activity activity, String label) {
        View view = clickable(activity.getWindow().getDecorView(), label);
        return view != null && view.performClick();
    }

    private static View clickable(View view, String label) {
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
