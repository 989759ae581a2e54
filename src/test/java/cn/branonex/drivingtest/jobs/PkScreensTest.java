package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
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

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The PK quiz game's screens, each opened as the program opens it and doing its task. */
@RunWith(RobolectricTestRunner.class)
public class PkScreensTest extends PkTestBase {

    @Test
    public void pkHomeShowsRecordAndJoinsTheInvitedRoom() throws Exception {
        Friend me = new Friend(uid, "小明");
        friends.add(me);
        me.await("Pk::OnOpen");
        for (int win : new int[]{1, 1, 0}) {
            me.send("RandomPlay::submitGame", "{\"is_win\":" + win + "}");
        }
        me.send("Room::RoomStatus", "{\"roomNo\":\"0\"}");
        me.await("Room::RoomStatus");
        Friend owner = friend("小红");
        String code = owner.createRoom(1, 1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrivingTestPKGameActivity.class)
                .putExtra("room_key", code);
        Activity home = launch(DrivingTestPKGameActivity.class, intent);
        Intent next = next(PkGameStartActivity.class);

        assertEquals("小明", text(home, R.id.tvName));
        assertEquals("2胜", text(home, R.id.win_and_loss_win));
        assertEquals("1负", text(home, R.id.win_and_loss_loss));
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
        until("the friend in the room", () -> "1位好友已加入".equals(text(room, R.id.tvFriendsCountEnter)));
        assertNotNull(Screens.find(room.getWindow().getDecorView(), "小红"));

        assertTrue(Screens.click(room, "开始PK"));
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

        PKGameModel game = next(PKGameExamActivity.class).getParcelableExtra("extra_pkgamemodel");
        assertEquals(0, game.is_createroom);
        assertEquals(5, game.questions.size());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void answeringEveryQuestionSubmitsTheScoreAndWaitsForTheFriend() throws Exception {
        launch(PKGameGuideActivity.class, joinedGame());
        Intent intent = next(PKGameExamActivity.class);
        PKGameModel game = intent.getParcelableExtra("extra_pkgamemodel");
        Activity exam = launch(PKGameExamActivity.class, intent);
        until("the questions", () -> "1/5".equals(text(exam, R.id.abs_mode_view)) && exam.findViewById(R.id.question_exam_title) != null);

        int right = 0;
        for (int i = 0; i < game.questions.size(); i++) {
            // the page shows its question's text
            assertFalse(((TextView) page(exam, i + 1).findViewById(R.id.question_exam_text)).getText().toString().isEmpty());
            answer(exam, i + 1, R.id.question_exam_option_a);
            right += "A".equals(answer(game.questions.get(i))) ? 1 : 0;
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
        JsonObject status;
        do {
            status = friend.await("Game::gameStatus::broadcast");
        } while (member(status, uid).get("isFinsh").getAsInt() == 0);
        String game = status.get("data").toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PKGameMyResultActivity.class)
                .putExtra("extra_pkgamemodel", game).putExtra("extra_isrobot", false);
        Activity wait = launch(PKGameMyResultActivity.class, intent);
        assertEquals("1位好友仍在答题", text(wait, R.id.tvWarn));

        for (int i = 0; i < 5; i++) {
            friend.send("Question::submit", "{\"is_right\":" + (i < 3 ? 1 : 0) + ",\"index\":" + i + ",\"is_last\":" + (i == 4 ? 1 : 0) + "}");
        }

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
        until("the opponent", () -> text(guide, R.id.tvOtherName).startsWith("考友"));
        assertEquals("来自: 北京", text(guide, R.id.tvOtherFromWhere));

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
        ListView list = history.findViewById(R.id.listView);
        until("the records", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);

        assertEquals("2胜", text(history, R.id.win_and_loss_win));
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("小李学车", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        assertEquals("好友赛", ((TextView) first.findViewById(R.id.tvGameStyle)).getText().toString());
        View third = list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list);
        assertEquals("周末练车等3位好友", ((TextView) third.findViewById(R.id.tvName)).getText().toString());
    }
}
