/*
 * Runs a timed head-to-head quiz on the shared exam screen, against friends in a room or against a
 * robot, chosen by the type extra. loadAnsweredIds reads the game model and mode, fillQuestionList
 * loads the model's question ids from the local database, and each answer passes through
 * onAnsweredCall, which updates the shared counters correctCount, answeredCount and allAnswered.
 * In friends mode answers are committed to the room and onMessage applies the server's status; in
 * robot mode the activity keeps both players' progress in the model and setWinner decides the
 * outcome. gotoExamResultActivity opens the final result page when a winner is known, otherwise
 * the player's own result page.
 */
package cn.branonex.drivingtest.ui.pkgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.manager.connection.CommitRequest;
import cn.branonex.drivingtest.manager.connection.ConnectionManager;
import cn.branonex.drivingtest.model.h5.DataPackage;
import cn.branonex.drivingtest.model.pkgame.MemberItemVO;
import cn.branonex.drivingtest.model.pkgame.PKGameExamCallback;
import cn.branonex.drivingtest.model.pkgame.PKGameModel;
import cn.branonex.drivingtest.model.pkgame.PKGameRoomManager;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.question.ExamActivity;
import cn.branonex.drivingtest.utils.session.UserSession;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import com.android.volley.extend.GsonHelper;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * PK赛 练习部分代码
 */
public class PKGameExamActivity extends ExamActivity implements PKGameExamCallback{
    /**
     * Intent key for the Parcelable PKGameModel that loadAnsweredIds reads back.
     */
    public static final String EXTRA_PKGAMEMODEL = "extra_pkgamemodel";
    /**
     * Intent key for the mode; when it is absent loadAnsweredIds falls back to TYPE_FRIENDS.
     */
    public static final String EXTRA_TYPE = "type";

    /**
     * Request codes that tell the exit dialog and the commit-failure dialog apart in the button
     * callbacks.
     */
    public static final int DIALOG_EXITROOM = -200004;
    public static final int DIALOG_COMMITFAILWARN = -200005;
    public static final int TYPE_FRIENDS = 1;
    public static final int TYPE_ROBOT = 2;

    /**
     * Sets no type extra, so the game runs in friends mode. With CLEAR_TOP and SINGLE_TOP, an
     * instance already in the task has the activities above it cleared and receives this intent
     * instead of a new one being created.
     */
    public static void enter(Activity context, PKGameModel gameModel) {
        Intent intent = new Intent(context, PKGameExamActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_PKGAMEMODEL,gameModel);
        context.startActivity(intent);
    }

    /**
     * Same as above, but also stores the mode, TYPE_FRIENDS or TYPE_ROBOT.
     */
    public static void enter(Activity context, PKGameModel gameModel,int type) {
        Intent intent = new Intent(context, PKGameExamActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_PKGAMEMODEL,gameModel);
        intent.putExtra(EXTRA_TYPE,type);
        context.startActivity(intent);
    }

    /**
     * Decides the robot game from the two members in gameModel and reports it. In the shown code
     * it is called only in robot mode, and it may run several times before both players are done.
     */
    public void setWinner(){
        if(gameModel!=null && gameModel.members!=null){
            MemberItemVO mine = null;
            MemberItemVO other = null;
            for(MemberItemVO item : gameModel.members){
                // My entry is matched by the stored user id and the opponent's by the session's
                // opponent id; the loop stops as soon as both are found.
                if(item.id.contentEquals(AppPrefs.getInstance().getUserId())){
                    mine = item;
                }
                if(item.id.contentEquals(UserSession.getInstance().getOpponentId())){
                    other = item;
                }
                if(mine!=null && other!=null){
                    break;
                }
            }
            // A winner is set only once both players have answered at least questionCount
            // questions; before that gameModel.winner is left as it was.
            if(mine!=null && other!=null && mine.total>=questionCount && other.total>=questionCount){
                int iswin;
                if(mine.right>other.right){
                    gameModel.winner = mine;
                    iswin = 1;
                }else if(mine.right == other.right){
                    // A tie on right answers goes to the lower used time. For example, 8 right
                    // each with used times 40 and 45 makes me the winner, while equal times give
                    // the win to the opponent.
                    if(mine.getUsed_time()<other.getUsed_time()){
                        gameModel.winner = mine;
                        iswin = 1;
                    }else{
                        gameModel.winner = other;
                        iswin = 0;
                    }
                }else{
                    gameModel.winner = other;
                    iswin = 0;
                }
                // Reports the outcome with iswin 1 or 0, the opponent's name and avatar, the
                // course and my used time, right and total counts.
                PKGameRoomManager.getInstance().submitRobotGame(iswin,UserSession.getInstance().getOpponentName(),
                        UserSession.getInstance().getOpponentAvatar(),gameModel.course,(int)mine.getUsed_time(),mine.right,mine.total);
            }
        }
    }

    /**
     * Reason 1 picks the network-unavailable message and any other value the general failure
     * message. The positive button resubmits through onPositiveButtonClicked and the negative one
     * goes to the result page.
     */
    private void showCommitErrorDialog(int reason) {
        try {
            String message =
                    reason == 1 ? "正在重新网络, 请稍后重新提交? " : "成绩提交失败, 请检查网络设置？";
            SimpleDialogFragment.createBuilder(PKGameExamActivity.this, getSupportFragmentManager())
                    .setTitle(getString(R.string.warm_tips))
                    .setMessage(message)
                    .setPositiveButtonText("重新提交")
                    .setNegativeButtonText("取消")
                    .setRequestCode(DIALOG_COMMITFAILWARN)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Redraws the header from the current gameModel and my correct count, so callers update the
     * model first.
     */
    private void refreshUI() {
        headerView.refreshScore(gameModel, correctCount);
    }


    /**
     * Current game state; in friends mode onMessage replaces it with each status the server sends.
     */
    PKGameModel gameModel;
    private int correctCount = 0;
    private int answeredCount = 0;
    /**
     * Set by fillQuestionList from the loaded list; every clamp and completion check compares
     * against it.
     */
    private int questionCount = 0;
    /**
     * Starts at 1, the same value as TYPE_FRIENDS.
     */
    private int gameType = 1;
    /**
     * Kept so onDestroy can dismiss the exit dialog.
     */
    private DialogFragment exitDialog;

    @Override
    protected void loadAnsweredIds(Bundle savedInstanceState) {
        super.loadAnsweredIds(savedInstanceState);
        // fillQuestionList, getPosition and getTotalTime all read gameModel and mSubject, so they
        // rely on this having run first.
        gameModel = getIntent().getParcelableExtra(EXTRA_PKGAMEMODEL);
        gameType = getIntent().getIntExtra(EXTRA_TYPE,TYPE_FRIENDS);
        // Without a model the subject is built from course value 1.
        mSubject = SubjectType.fromValue(gameModel!=null?gameModel.course:1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swiping between questions is locked, so the player cannot skip or go back by hand.
        mViewpager.setSwipeLocked(true);
        // Messages arrive in onMessage until unregister is called in gotoExamResultActivity or
        // onDestroy.
        ConnectionManager.getInstance().register(this);

        if(gameModel!=null){
            if(gameModel.isRestart) {
                ToastUtils2.show("你已重新进入游戏 继续PK吧");
            }
            int size = gameModel.questions!=null?gameModel.questions.size():0;
            // The counter starts at 1 over the number of ids in the model; setRightText later
            // writes new text into the same view.
            mAbsTestingModeTextView.setText(String.format("1/%s", size));
            headerView.bindGameModel(gameModel);
            headerView.refreshScore(gameModel,correctCount);
            headerView.setVisibility(View.VISIBLE);
            llBottomContain.setVisibility(View.GONE);
        }
    }

    @Override
    public void countDownFinished() {
        if(gameType == TYPE_ROBOT){
            // In robot mode every question counts as answered, so my member records a full total
            // before the result page opens.
            answeredCount = questionCount;
            refreshMyData();
            gotoExamResultActivity(0);
            finish();
        }else if(gameType == TYPE_FRIENDS){
            ToastUtils2.show("考试时间已结束");
            go2Result();
        }
    }

    @Override
    public ArrayList<BisQuestion> fillQuestionList() {
        ArrayList<BisQuestion> arrayList = new ArrayList<>();
        if(gameModel!=null && mSubject!=null){
            String ids = TextUtils.join(",",gameModel.questions);
            arrayList = mDbAccessor.getQuestionsByIds(mSubject.databaseValue(),ids);
            // questionCount comes from the returned list, not from the number of ids in
            // gameModel.questions.
            questionCount = arrayList.size();
        }
        return arrayList;
    }

    @Override
    public void finish() {
        exit();
    }

    @Override
    protected int getPosition() {
        if(gameModel!=null && gameModel.members.size()>0){
            MemberItemVO me = null;
            for(MemberItemVO item : gameModel.members){
                if(item.id.equalsIgnoreCase(AppPrefs.getInstance().getUserId())){
                    me = item;
                    break;
                }
            }
            if(me!=null && me.total!=0){
                answeredCount = me.total;
                return me.total;
            }
            return 0;
        }
        return 0;
    }

    @Override
    public long getTotalTime() {
        if(gameModel!=null){
            return  (gameModel.timeout-3)*1000;
        }
        return 0;
    }

    @Override
    protected boolean showChangeQuestionBar() {
        return false;
    }

    @Override
    public void initBottomViewEvent(){
        mSheetContainer.setVisibility(View.GONE);
        fakePadView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean useDefaultTheme(){
        return true;
    }
    @Override
    public void setRightText(String text){
        mAbsTestingModeTextView.setText(text);
    }
    @Override
    public void onRightClick() {

    }

    @Override
    public boolean needAutoNext() {
        return true;
    }

    @Override
    public void stopExamTime() {

    }

    @Override
    public void statisticsAnswer() {

    }

    @Override
    protected boolean shouldShowTipsDialog() {
        return false;
    }

    @Override
    public void addCheckInDate() {

    }

    @Override
    public boolean isShowNeedQuestionTipsDialog() {
        return false;
    }

    @Override
    public boolean iNormalExam() {
        return false;
    }

    @Override
    public void reExam() {

    }

    @Override
    public void fetchAnswerSheetSize() {

    }

    @Override
    public void calculateScore(BisQuestion bq) {

    }

    @Override
    public boolean needStartProcessMonitor() {
        return false;
    }

    @Override
    public boolean needDisplayQuestionDetail() {
        return false;
    }

    @Override
    public boolean isEmulate() {
        return true;
    }

    /**
     * Updates the game counters for one answer, then reports it to the robot logic or the room
     * before the base handling runs.
     */
    @Override
    public void onAnsweredCall(BisQuestion bisQuestion) {

        boolean isRight = bisQuestion.isRight();
        answeredCount++;

        // Both counters are clamped to questionCount. With 10 questions, the tenth answer takes
        // answeredCount from 9 to 10 and sets allAnswered.
        if(answeredCount>=questionCount){
            answeredCount = questionCount;
            allAnswered = true;
        }
        if (isRight) {
            lastAnswerRight = 1;
            correctCount++;
            if(correctCount>=questionCount){
                correctCount   = questionCount;
            }
        }else{
            lastAnswerRight = 0;
        }

        // Robot mode writes my progress into the model, then either ends the game or checks
        // whether the opponent has already finished.
        if(TYPE_ROBOT == gameType){
            refreshMyData();
            refreshUI();
            if(allAnswered){
                go2Result();
            }else{
                // setWinner does nothing until both totals reach questionCount.
                setWinner();
            }
        }

        if (TYPE_FRIENDS == gameType) {
            // Because of the clamp, this check is true on the final answer, which is committed
            // with isLastQuestion set to 1.
            if (answeredCount==questionCount) {
                isLastQuestion = 1;
                submitAnswer();
            }else{
                // Earlier answers are committed without a callback, so a failed commit shows no
                // dialog; only the final submit offers a retry. The pager's current item is sent
                // as the question position.
                PKGameRoomManager.getInstance().commitAnswer(lastAnswerRight, mViewpager.getCurrentItem(), correctCount, isLastQuestion,null);
            }
        }
        // Runs even when a result page was opened above.
        super.onAnsweredCall(bisQuestion);
    }


    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // The negative button on the exit dialog leaves the game.
        if (requestCode == DIALOG_EXITROOM) {
            if(TYPE_FRIENDS == gameType){
                EventTracker.trackEvent(JKApplication.getAppContext(), "685_pk_room_click", "退出游戏(答题)");
                if(ConnectionManager.getInstance().isConnected()){
                    // While connected, the room is left through runRoom and the activity is not
                    // finished here.
                    PKGameRoomManager.getInstance().runRoom(gameModel.roomNo);
                }else{
                    ConnectionManager.getInstance().disconnect();
                    finish();
                }
            }else{
                finish();
            }
        } else if (requestCode == DIALOG_COMMITFAILWARN) {
            // Cancel on the commit-failure dialog goes to the result page without retrying.
            go2Result();
        }
    }

    @Override
    public void giveUpExam(){

    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // The exit dialog's positive button has no action here, so play simply continues.
        if (requestCode == DIALOG_COMMITFAILWARN) {
            submitAnswer();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            exitDialog = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setTitle(getString(R.string.warm_tips))
                    .setMessage("确定要退出游戏吗？")
                    .setPositiveButtonText("继续比赛")
                    .setNegativeButtonText("我要退出")
                    .setRequestCode(DIALOG_EXITROOM)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set once every question is answered; onMessage then sends the player to the result page when
     * no winner is known.
     */
    boolean allAnswered = false;
    @Override
    protected void onDestroy() {
        try {
            // Dismisses an exit dialog that is still showing when the activity is destroyed.
            if (exitDialog != null)
            exitDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConnectionManager.getInstance().unregister(this);
        super.onDestroy();

    }
    /**
     * Stays 0 until the final answer in friends mode, when it becomes 1.
     */
    private int isLastQuestion = 0;
    /**
     * 1 if the most recent answer was right, 0 otherwise; sent with each commit.
     */
    int lastAnswerRight = 0;
    private void submitAnswer() {
        // On failure or while reconnecting, the general failure message is shown; when the network
        // is unavailable, the reconnect message is shown. Success needs no action here.
        PKGameRoomManager.getInstance().commitAnswer(lastAnswerRight, mViewpager.getCurrentItem(), correctCount,isLastQuestion, new CommitRequest.CommitCallback() {
            @Override
            public void success() {

            }
            @Override
            public void onFailure() {
                showCommitErrorDialog(0);
            }

            @Override
            public void onNetworkUnavailable() {
                showCommitErrorDialog(1);
            }

            @Override
            public void onReconnecting() {
                showCommitErrorDialog(0);
            }
        });
    }
    @Override
    public void onMessage(DataPackage dataPackage){
        dismissLoadingDialog();
        if(dataPackage == null){
            return;
        }
        if(gameType == TYPE_FRIENDS){
            // In friends mode every payload is parsed as a full PKGameModel.
            dataPackage.parseData(PKGameModel.class);
            PKGameModel pkGameModel = (PKGameModel)dataPackage.parsedData;
            if(dataPackage.pk_cmd.contentEquals("Game::gameStatus::broadcast") || dataPackage.pk_cmd.contentEquals("Question::submit")){
                if(pkGameModel != null){
                    // A status broadcast or submit reply replaces gameModel outright.
                    gameModel = pkGameModel;
                    refreshUI();
                    if(pkGameModel.winner!=null){
                        // The new model does not carry my local counts, so they are written into
                        // it before the result page reads it.
                        refreshLocalData();
                        PKGameRealResultActivity.enter(this,pkGameModel);
                        finish();
                    }else if(allAnswered){
                        go2Result();
                    }
                }
            }else if(dataPackage.pk_cmd.contentEquals("Game::Over::broadcast")){
                // The game-over broadcast opens the final result with the model parsed from this
                // message.
                PKGameRealResultActivity.enter(this,pkGameModel);//展示结果页
                finish();
            }else if(dataPackage.pk_cmd.contentEquals("Game::escapeGame")){
                try {
                    ConnectionManager.getInstance().disconnect();
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else if(gameType == TYPE_ROBOT){
            if(dataPackage.pk_cmd.contentEquals("30003")){
                // In robot mode, the "30003" payload is a single member that replaces the robot's
                // entry before the winner check.
                dataPackage.parseData(MemberItemVO.class);
                MemberItemVO memberItemVO = (MemberItemVO) dataPackage.parsedData;
                refreshRobotData(memberItemVO);
                refreshUI();
                setWinner();
                if(gameModel!=null && gameModel.winner!=null ){
                    PKGameRealResultActivity.enter(this,gameModel);
                    finish();
                }else if(gameModel!=null && allAnswered){
                    go2Result();
                }
            }
        }else{
            // When the type is neither friends nor robot, only "-60003" is handled, and it opens
            // the final result.
            if(dataPackage.pk_cmd.contentEquals("-60003")) {
                PKGameRealResultActivity.enter(this,gameModel);
                finish();
            }
        }
    }

    /**
     * Copies my right and answered counts into my member, matched by user id; other members are
     * untouched.
     */
    public void refreshLocalData(){
        if(gameModel!=null && gameModel.members!=null){
            MemberItemVO me = null;
            for(MemberItemVO item : gameModel.members){
                if(item.id.contentEquals(AppPrefs.getInstance().getUserId())){
                    me = item;
                    break;
                }
            }
            if(me!=null){
                me.right = correctCount;
                me.total = answeredCount;
            }

        }
    }

    /**
     * Like refreshLocalData, but in robot mode it also stamps submit times in epoch seconds.
     */
    public void refreshMyData(){
        if(gameModel!=null && gameModel.members!=null){
            MemberItemVO me = null;
            for(MemberItemVO item : gameModel.members){
                if(item.id.contentEquals(AppPrefs.getInstance().getUserId())){
                    me = item;
                    break;
                }
            }
            if(me!=null){
                me.right = correctCount;
                me.total = answeredCount;
                if (gameType == TYPE_ROBOT) {
                    if (answeredCount == 1) {
                        // The first-submit time is set only when answeredCount is 1; the
                        // last-submit time is set on every call.
                        me.firstSubmitTime = System.currentTimeMillis()/1000;
                    }
                    me.last_submit_time = System.currentTimeMillis()/1000;
                }
            }

        }
    }

    /**
     * Removes every member with the robot's id, then appends the new entry, so the list holds one
     * copy at its end. A null item or an empty id changes nothing.
     */
    public void refreshRobotData(MemberItemVO item){
        if(gameModel!=null && item!=null && !TextUtils.isEmpty(item.id) && gameModel.members!=null){
            Iterator<MemberItemVO> memberIterator = gameModel.members.iterator();
            while (memberIterator.hasNext()) {
                if (memberIterator.next().id.contentEquals(item.id)) {
                    memberIterator.remove();
                }
            }
            gameModel.members.add(item);
        }
    }
    /**
     * recordId is not used. It does not finish the activity; go2Result does that after calling it.
     */
    @Override
    public void gotoExamResultActivity(int recordId) {
        // Stops onMessage from reacting once the result page is on its way.
        ConnectionManager.getInstance().unregister(this);
        refreshLocalData();
        if(gameType == TYPE_ROBOT){
            setWinner();
        }
        if(gameModel!=null && gameType == TYPE_ROBOT){
            // Marks the model as a robot game before it is passed to the result page.
            gameModel.isRobot = 1;
        }
        if(gameModel!=null && gameModel.winner!=null){
            PKGameRealResultActivity.enter(this,gameModel);
        }else{
            // With no winner, the player's own result page gets the model as JSON and a robot
            // flag.
            PKGameMyResultActivity.enter(this,GsonHelper.getGsonInstance().toJson(gameModel),gameType == TYPE_ROBOT);
        }
    }

    @Override
    public void go2Result() {
        gotoExamResultActivity(0);
        finish();
    }

    @Override
    public void submit() {
        // Only cancels examTimer when it is present; no answer is sent from here.
        if(examTimer!=null){
            examTimer.cancel();
        }
    }

    @Override
    public boolean needPopUserDialog() {
        return false;
    }
    @Override
    public void toggleSheetPanel() {

    }
}
