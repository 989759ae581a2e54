package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.connection.ConnectionManager;
import cn.branonex.drivingtest.model.pkgame.BaseRoomStatusModel;
import cn.branonex.drivingtest.model.pkgame.MemberItemVO;
import cn.branonex.drivingtest.model.pkgame.PKGameModel;
import cn.branonex.drivingtest.ui.pkgame.CreateRoomActivity;
import cn.branonex.drivingtest.ui.pkgame.DrivingTestPKGameActivity;
import cn.branonex.drivingtest.ui.pkgame.EnterRoomNumberActivity;
import cn.branonex.drivingtest.ui.pkgame.PKGameExamActivity;
import cn.branonex.drivingtest.ui.pkgame.PKGameMyResultActivity;
import cn.branonex.drivingtest.ui.pkgame.PKGameRealResultActivity;
import cn.branonex.drivingtest.ui.pkgame.PkGameStartActivity;
import cn.branonex.drivingtest.ui.pkgame.RandomGameGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;

/** The PK game's rules and error paths: sign-in, lost connection, wrong code, leaving, restart, the robot game's winner. */
@RunWith(RobolectricTestRunner.class)
public class PkRulesTest extends PkTestBase {

    @Test
    public void signedOutFriendsPkAsksToSignInAndDoesNotConnect() {
        AppPrefs.getUserPrefs().saveToken("", "", 0);
        Activity home = launch(DrivingTestPKGameActivity.class, new Intent(RuntimeEnvironment.getApplication(), DrivingTestPKGameActivity.class));
        Screens.settle(300);
        assertFalse(ConnectionManager.getInstance().isConnected());

        assertTrue(Screens.click(home, "llFriendsPK"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.branonex.drivingtest.ui.ChooseLoginChannelActivity", next.getComponent().getClassName());
    }

    @Test
    public void creatingARoomWithoutConnectionReconnectsFirst() {
        Activity create = launch(CreateRoomActivity.class, new Intent(RuntimeEnvironment.getApplication(), CreateRoomActivity.class));
        press(create, "创建房间");
        Screens.settle(100);
        assertEquals("正在重连网络,请稍后重试", ShadowToast.getTextOfLatestToast());
        until("the connection", () -> ConnectionManager.getInstance().isConnected());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        press(create, "创建房间");
        next(PkGameStartActivity.class);
    }

    @Test
    public void aRoomCodeThatDoesNotExistJoinsNothing() {
        home();
        EnterRoomNumberActivity enter = launch(EnterRoomNumberActivity.class, new Intent(RuntimeEnvironment.getApplication(), EnterRoomNumberActivity.class));
        for (int id : new int[]{R.id.edEnter1, R.id.edEnter2, R.id.edEnter3, R.id.edEnter4, R.id.edEnter5}) {
            ((EditText) enter.findViewById(id)).setText("0");
        }
        Screens.settle(800);

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(enter.isFinishing());
    }

    @Test
    public void theOwnerDismissingTheRoomClosesItForTheFriend() throws Exception {
        friend = friend("小红");
        code = friend.createRoom(1, 1);
        launch(DrivingTestPKGameActivity.class, new Intent(RuntimeEnvironment.getApplication(), DrivingTestPKGameActivity.class)
                .putExtra("room_key", code));
        Activity room = launch(PkGameStartActivity.class, next(PkGameStartActivity.class));

        friend.send("Room::dismissRoom", "{\"roomNo\":\"" + code + "\"}");
        until("the room closing", room::isFinishing);
        assertEquals("房主解散房间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reopeningThePkGameWhileInARoomReturnsToTheRoom() {
        ownRoom();
        tearDown();

        launch(DrivingTestPKGameActivity.class, new Intent(RuntimeEnvironment.getApplication(), DrivingTestPKGameActivity.class));
        Intent intent = next(PkGameStartActivity.class);
        BaseRoomStatusModel room = intent.getParcelableExtra("extra_room");
        assertEquals(code, room.roomInfo.roomNo);
        assertTrue(room.isRestart);
        launch(PkGameStartActivity.class, intent);
        assertEquals("你已重新加入房间 准备PK吧", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRobotGameIsWonWithMoreRightAnswers() throws Exception {
        home();
        launch(RandomGameGuideActivity.class, new Intent(RuntimeEnvironment.getApplication(), RandomGameGuideActivity.class)
                .putExtra("course", 1).putExtra("gameCount", 0));
        Intent intent = next(PKGameExamActivity.class);
        PKGameModel game = intent.getParcelableExtra("extra_pkgamemodel");
        Activity exam = launch(PKGameExamActivity.class, intent);
        until("the questions", () -> exam.findViewById(R.id.question_exam_title) != null);
        for (int i = 0; i < game.questions.size(); i++) {
            int option = new int[]{R.id.question_exam_option_a, R.id.question_exam_option_b, R.id.question_exam_option_c,
                    R.id.question_exam_option_d}["ABCD".indexOf(answer(game.questions.get(i)))];
            answer(exam, i + 1, option);
        }

        // Whoever finishes last decides: the exam itself, or the result screen it waits on.
        Intent[] result = new Intent[1];
        until("a result screen", () -> (result[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (result[0].getComponent().getClassName().equals(PKGameMyResultActivity.class.getName())) {
            assertTrue(result[0].getBooleanExtra("extra_isrobot", false));
            launch(PKGameMyResultActivity.class, result[0]);
            result[0] = next(PKGameRealResultActivity.class);
        }
        PKGameModel over = result[0].getParcelableExtra("extra_pkgamemodel");
        assertEquals(1, over.isRobot);
        MemberItemVO robot = null;
        for (MemberItemVO member : over.members) {
            robot = uid.equals(member.id) ? robot : member;
        }
        assertEquals(5, robot.total);
        assertEquals(5, over.winner.right);
        if (robot.right < 5) {
            assertEquals(uid, over.winner.id);
        }
    }

    @Test
    public void aRobotGameFinishedAfterTheRobotCountsOnceInTheRecord() throws Exception {
        home();
        launch(RandomGameGuideActivity.class, new Intent(RuntimeEnvironment.getApplication(), RandomGameGuideActivity.class)
                .putExtra("course", 1).putExtra("gameCount", 0));
        Intent intent = next(PKGameExamActivity.class);
        PKGameModel game = intent.getParcelableExtra("extra_pkgamemodel");
        Activity exam = launch(PKGameExamActivity.class, intent);
        until("the questions", () -> exam.findViewById(R.id.question_exam_title) != null);
        // the robot answers all its questions first (its last one about 6 s after the start)
        Field model = PKGameExamActivity.class.getDeclaredField("gameModel");
        model.setAccessible(true);
        until("the robot's last answer", () -> {
            try {
                for (MemberItemVO member : ((PKGameModel) model.get(exam)).members) {
                    if (!uid.equals(member.id) && member.total == game.questions.size()) {
                        return true;
                    }
                }
                return false;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        for (int i = 0; i < game.questions.size(); i++) {
            answer(exam, i + 1, R.id.question_exam_option_a);
        }
        next(PKGameRealResultActivity.class);
        Screens.settle(500);

        Friend me = new Friend(uid, "小明");
        friends.add(me);
        JsonObject stat = me.await("Pk::OnOpen").getAsJsonObject("data").getAsJsonObject("stat");
        assertEquals(1, stat.get("win").getAsInt() + stat.get("lose").getAsInt());
    }
}
