/*
 * Runs the lobby screen of a random PK match. It shows the player's own profile, asks the room
 * manager for a robot opponent for the chosen course, and listens for messages through
 * ConnectionManager. When a "RandomPlay::startGame" message arrives, the robot data is stored, the
 * opponent side is filled in, the back key is locked and the VSView countdown starts. When the
 * countdown ends, buildGameModel turns robotModel and the user's info into a PKGameModel. That
 * model is passed to PKGameExamActivity in robot mode, and this screen finishes. robotModel,
 * course and backAllowed are the state shared between these steps.
 */
package cn.branonex.drivingtest.ui.pkgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.connection.ConnectionManager;
import cn.branonex.drivingtest.model.RobotModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.DataPackage;
import cn.branonex.drivingtest.model.pkgame.MemberItemVO;
import cn.branonex.drivingtest.model.pkgame.PKGameModel;
import cn.branonex.drivingtest.model.pkgame.PKGameRoomManager;
import cn.branonex.drivingtest.utils.session.UserSession;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;
import cn.branonex.drivingtest.widget.VSView;

import com.avast.android.dialogs.iface.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;

public class RandomGameGuideActivity extends PKGameBaseActivity implements ISimpleDialogListener {

    /**
     * Intent keys read back in onCreate. A missing course falls back to 1 and a missing game count
     * to 0.
     */
    public static final String EXTRA_COURSE = "course";
    public static final String EXTRA_GAMECOUNT = "gameCount";

    /**
     * Request code checked in onNegativeButtonClicked. Any other code leaves the screen open.
     */
    public static final int DIALOG_EXITROOM = -200004;

    public static void enter(Activity activity, int course, int gameCount) {
        Intent intent = new Intent(activity, RandomGameGuideActivity.class);
        intent.putExtra(EXTRA_COURSE, course);
        intent.putExtra(EXTRA_GAMECOUNT, gameCount);
        activity.startActivity(intent);
    }

    @Bind(R.id.ivMyHead)
    ImageView ivMyHead;
    @Bind(R.id.tvMyName)
    TextView tvMyName;
    @Bind(R.id.tvMyGameCount)
    TextView tvMyGameCount;
    @Bind(R.id.tvMyFromWhere)
    TextView tvMyFromWhere;
    @Bind(R.id.vsView)
    VSView vsView;
    @Bind(R.id.tvOtherName)
    TextView tvOtherName;
    @Bind(R.id.tvOtherGameCount)
    TextView tvOtherGameCount;
    @Bind(R.id.tvOtherFromWhere)
    TextView tvOtherFromWhere;
    @Bind(R.id.ivOtherHead)
    ImageView ivOtherHead;

    /**
     * Starts at 1 and is overwritten from the intent in onCreate. It is used both for the robot
     * request and for the built game model.
     */
    private int course = 1;
    /**
     * Cleared when the startGame message arrives, so back presses are ignored during the
     * countdown. Nothing in this class sets it back to true.
     */
    private boolean backAllowed = true;
    /**
     * Stays null until startGame is handled. Until then buildGameModel returns null and
     * showOpponentInfo does nothing.
     */
    private RobotModel robotModel;
    /**
     * Dismissed in onDestroy when set.
     */
    DialogFragment dialogFragment;

    /**
     * Builds a local game with the fixed id "0" and status 0. The time window starts now and lasts
     * robotModel.timeout; for example, now=1000 and timeout=600 give endTime=1600. The members
     * list holds the robot first and the player second. Either entry is skipped when its source is
     * null, so the list can have 0, 1 or 2 entries.
     */
    private PKGameModel buildGameModel() {
        if (robotModel == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        PKGameModel model = new PKGameModel();
        model.id = "0";
        model.cert_type = AppPrefs.getInstance().getCertType();
        model.course = course;
        model.startTime = now;
        model.endTime = now + robotModel.timeout;
        model.timeout = robotModel.timeout;
        model.questions = robotModel.questions;
        model.status = 0;

        List<MemberItemVO> members = new ArrayList<>();
        if (robotModel.user != null) {
            MemberItemVO memberItemVO = new MemberItemVO();
            memberItemVO.id = robotModel.user.id;
            memberItemVO.name = robotModel.user.name;
            memberItemVO.avatar = robotModel.user.avatar;
            // Both members get the same last_submit_time, so neither starts ahead of the other.
            memberItemVO.last_submit_time = now;
            members.add(memberItemVO);
        }
        UserInfo myInfo = getUserPref().getUserInfo();
        if (myInfo != null) {
            MemberItemVO memberItemVO = new MemberItemVO();
            memberItemVO.id = myInfo.getUid();
            memberItemVO.name = myInfo.getNick();
            memberItemVO.avatar = myInfo.getAvatar();
            memberItemVO.last_submit_time = now;
            members.add(memberItemVO);
        }

        model.members = members;

        return model;
    }

    private void showOpponentInfo() {
        // The opponent side needs both the robot and its user. Otherwise it keeps its layout
        // defaults.
        if (robotModel == null || robotModel.user == null) {
            return;
        }
        // Falls back to pk_avatar_default while the image loads or when it is unavailable.
        ImageLoader2.display(ImageUrlBuilder.build(ImageUrlBuilder.TYPE_AVATAR,
                        robotModel.user.avatar),
                ivOtherHead, true, true, R.drawable.pk_avatar_default, null);

        tvOtherName.setText(robotModel.user.name);
        tvOtherFromWhere.setText(String.format("来自: %s", robotModel.user.city));
        tvOtherGameCount.setText(String.format("参赛: %s次", robotModel.user.attends));
    }

    @Override
    public void onBackPressed() {
        // The back key is swallowed once the match has started, so the countdown cannot be left
        // halfway.
        if (!backAllowed) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_randomgrame);
        // Must follow setContentView, because the binder looks up every view in the layout just
        // inflated.
        ButterKnife.bind(this);

        Toolbar bar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(bar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        setTitle("驾考PK赛");

        // Read after binding and before getRobot, which needs the course taken from the intent.
        course = getIntent().getIntExtra(EXTRA_COURSE, 1);
        int gameCount = getIntent().getIntExtra(EXTRA_GAMECOUNT, 0);

        UserInfo myInfo = getUserPref().getUserInfo();
        // The player's side is filled in only when stored user info exists. Otherwise the views
        // keep their layout content.
        if (myInfo != null) {
            ImageLoader2.display(ImageUrlBuilder.build(ImageUrlBuilder.TYPE_AVATAR,
                            myInfo.getAvatar()),
                    ivMyHead, true, true, R.drawable.pk_avatar_default, null);

            tvMyName.setText(myInfo.getNick());
            tvMyFromWhere.setText("来自: " + myInfo.getCity_name());
            tvMyGameCount.setText("参赛: " + gameCount + "次");
        }

        // onMessage is fed by this registration, which onDestroy undoes. Registration happens
        // before the robot request is sent.
        ConnectionManager.getInstance().register(this);
        PKGameRoomManager.getInstance().getRobot(course);

        // onMessage starts the countdown only after robotModel has been assigned, so by the time
        // this fires the built model normally holds the robot data.
        vsView.setGoListener(new VSView.CountdownListener() {
            @Override
            public void onCountdownFinished() {
                PKGameExamActivity.enter(RandomGameGuideActivity.this, buildGameModel(), PKGameExamActivity.TYPE_ROBOT);
                // The PK state is cleared only after the exam screen has been launched with the
                // model.
                UserSession.getInstance().clearPkGameState();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Any failure while dismissing is printed and ignored, so the unregister and unbind steps
        // below still run.
        try {
            if (dialogFragment != null) dialogFragment.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ConnectionManager.getInstance().unregister(this);
        super.onDestroy();
        // Unbinding after super nulls the view fields, so any later callback that touches them
        // would see null.
        ButterKnife.unbind(this);
    }

    @Override
    public void onMessage(DataPackage data) {
        // Null packages and any command other than startGame are ignored.
        if (data == null) {
            return;
        }

        if (data.pk_cmd.contentEquals("RandomPlay::startGame")) {
            // Steps run in a fixed order: parse the data, keep the model, save it to the session,
            // show the opponent, lock back, then start the countdown whose listener reads
            // robotModel.
            data.parseData(RobotModel.class);
            robotModel = (RobotModel) data.parsedData;
            UserSession.getInstance().saveRobotModel(robotModel);
            showOpponentInfo();
            backAllowed = false;
            vsView.startCountdown();
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // Only the exit-room dialog's negative button closes the screen. Positive and neutral
        // presses do nothing.
        if (requestCode == DIALOG_EXITROOM) {
            finish();
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }
}
