/*
 * Lets the user type a room number in five boxes, one part per box, and asks the room manager to
 * join that room. Every text change in any box runs submitRoomNumber, which moves focus to the
 * first empty box or, once all five hold text, joins the room with the parts in box order.
 * Backspace in boxes two to five clears that box, or the box before it when it is already empty,
 * and that clearing runs the watchers again. The join reply arrives later through onMessage, which
 * opens the start screen on success, or shows a warning and rebuilds the connection on the
 * "-60003" command.
 */
package cn.branonex.drivingtest.ui.pkgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.manager.connection.ConnectionManager;
import cn.branonex.drivingtest.manager.connection.NetworkEvents;
import cn.branonex.drivingtest.model.h5.DataPackage;
import cn.branonex.drivingtest.model.pkgame.BaseRoomStatusModel;
import cn.branonex.drivingtest.model.pkgame.PKGameRoomManager;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

public class EnterRoomNumberActivity extends PKGameBaseActivity{

    @Bind(R.id.edEnter1)
    EditText edEnter1;
    @Bind(R.id.edEnter2)
    EditText edEnter2;
    @Bind(R.id.edEnter3)
    EditText edEnter3;
    @Bind(R.id.edEnter4)
    EditText edEnter4;
    @Bind(R.id.edEnter5)
    EditText edEnter5;
    @Bind(R.id.tvWarn)
    TextView tvWarn;

    /**
     * Starts the screen with no extras, so the room number always comes from the boxes.
     */
    public static void enter(Activity activity){
        Intent intent = new Intent(activity, EnterRoomNumberActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterroomnumber);
        // Must follow setContentView, because the generated binder looks the six views up in the
        // inflated layout and fails if one is missing.
        ButterKnife.bind(this);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("驾考PK赛");

        initUI();
    }

    /**
     * The five watchers differ only in the box they are attached to. Each one calls
     * submitRoomNumber from onTextChanged, so it also fires for text set by code, such as the
     * setText calls in the backspace handlers.
     */
    private void initUI() {
        edEnter1.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        submitRoomNumber();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
        edEnter2.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        submitRoomNumber();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
        edEnter3.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        submitRoomNumber();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
        edEnter4.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        submitRoomNumber();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
        edEnter5.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        submitRoomNumber();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
        // The first box gets no key listener, so backspace there keeps the default EditText
        // behaviour.
        edEnter2.setOnKeyListener((view, keyCode, keyEvent) -> onBackspaceInBox2(view, keyCode, keyEvent));
        edEnter3.setOnKeyListener((view, keyCode, keyEvent) -> onBackspaceInBox3(view, keyCode, keyEvent));
        edEnter4.setOnKeyListener((view, keyCode, keyEvent) -> onBackspaceInBox4(view, keyCode, keyEvent));
        edEnter5.setOnKeyListener((view, keyCode, keyEvent) -> onBackspaceInBox5(view, keyCode, keyEvent));
    }

    /**
     * 是否删除第二个输入框
     */
    private boolean onBackspaceInBox2(View v, int keyCode, KeyEvent event) {
        // Only the key-down of delete is handled, and it is consumed by returning true so the
        // default delete does not also run. The key-up and all other keys return false and are
        // handled as normal.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            String text = edEnter2.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                // Clearing the box fires its watcher, and submitRoomNumber then focuses the first
                // empty box. For example, with boxes one and two filled, delete in box two clears
                // it and focus stays on box two.
                edEnter2.setText("");
            } else {
                // When box two is already empty, delete reaches back and clears box one. Its
                // watcher then moves focus to box one, because box one is now the first empty box.
                edEnter1.setText("");
            }

            return true;
        }
        return false;
    }

    /**
     * 是否删除第三个输入框
     */
    private boolean onBackspaceInBox3(View v, int keyCode, KeyEvent event) {
        // Box three follows the same rule as box two: it clears itself if it has text, and
        // otherwise clears box two.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            String text = edEnter3.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                edEnter3.setText("");
            } else {
                edEnter2.setText("");
            }

            return true;
        }
        return false;
    }

    /**
     * 是否删除第四个输入框
     */
    private boolean onBackspaceInBox4(View v, int keyCode, KeyEvent event) {
        // Box four clears itself, or box three when box four is empty.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            String text = edEnter4.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                edEnter4.setText("");
            } else {
                edEnter3.setText("");
            }

            return true;
        }
        return false;
    }

    /**
     * 是否删除第五个输入框
     */
    private boolean onBackspaceInBox5(View v, int keyCode, KeyEvent event) {
        // Box five clears itself, or box four when box five is empty.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            String text = edEnter5.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                edEnter5.setText("");
            } else {
                edEnter4.setText("");
            }

            return true;
        }
        return false;
    }

    /**
     * 提交房间号
     */
    private void submitRoomNumber(){
        // Each part is trimmed, so a box holding only spaces counts as empty.
        String digit1 = edEnter1.getText().toString().trim();
        String digit2 = edEnter2.getText().toString().trim();
        String digit3 = edEnter3.getText().toString().trim();
        String digit4 = edEnter4.getText().toString().trim();
        String digit5 = edEnter5.getText().toString().trim();
        // The checks run in box order and stop at the first empty box, so focus always lands on
        // the leftmost gap. For example, with boxes one, two and four filled, focus goes to box
        // three.
        if (TextUtils.isEmpty(digit1)){
            edEnter1.setFocusable(true);
            edEnter1.setFocusableInTouchMode(true);
            edEnter1.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(digit2)){
            edEnter2.setFocusable(true);
            edEnter2.setFocusableInTouchMode(true);
            edEnter2.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(digit3)){
            edEnter3.setFocusable(true);
            edEnter3.setFocusableInTouchMode(true);
            edEnter3.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(digit4)){
            edEnter4.setFocusable(true);
            edEnter4.setFocusableInTouchMode(true);
            edEnter4.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(digit5)){
            edEnter5.setFocusable(true);
            edEnter5.setFocusableInTouchMode(true);
            edEnter5.requestFocus();
            return;
        }

        if (!TextUtils.isEmpty(digit1) && !TextUtils.isEmpty(digit2) && !TextUtils.isEmpty(digit3) && !TextUtils.isEmpty(digit4) && !TextUtils.isEmpty(digit5)){
            // The parts are joined in box order, so "1","2","3","4","5" gives "12345". Because the
            // watchers call this on every change, each edit made while all five boxes are filled
            // sends another join request.
            String roonNumber = digit1 + digit2 + digit3 + digit4 + digit5;
            PKGameRoomManager.getInstance().enterRoom(roonNumber, new NetworkEvents.CommitCallback() {
                // The success and failure callbacks do nothing here; the join outcome is handled
                // when its reply reaches onMessage.
                @Override
                public void success() {

                }

                @Override
                public void onReconnecting() {
                    // Only the two connection states are reported to the user, each with a toast.
                    ToastUtils2.show("正在重连网络,请稍后重试");
                }

                @Override
                public void onNetworkUnavailable() {
                    ToastUtils2.show("请检查网络连接");
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so this activity is registered with the
        // connection manager only while it is resumed.
        ConnectionManager.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConnectionManager.getInstance().register(this);
    }

    @Override
    public void onMessage(DataPackage message) {
        // The loading dialog is dismissed before any check, so it closes even for a null package
        // or a command this screen ignores.
        dismissLoadingDialog();
        if (message == null) return;
        // parseData must run before parsedData is read. Only when parsing yields a model does the
        // screen track the join, broadcast the close action, open the start screen in enter-room
        // mode and finish. A reply that parses to null is dropped without any message to the user.
        if (message.pk_cmd.contentEquals("Room::joinRoom")){
            message.parseData(BaseRoomStatusModel.class);
            BaseRoomStatusModel info = (BaseRoomStatusModel) message.parsedData;
            if (info != null){
                EventTracker.onEvent(JKApplication.getAppContext(), "685_pk_join_page", "进入房间");
                ToastUtils2.show("加入成功");
                // PKGameCreateRoomActivity listens for this broadcast and finishes, so the entry
                // screen is closed along with this one after a join.
                LocalBroadcastManager.getInstance(JKApplication.instance()).sendBroadcast(new Intent("action_close_enterandadd"));
                PkGameStartActivity.enter(this, info, PkGameStartActivity.TYPE_ENTERROOM);
                finish();
            }
            return;
        }

        // Apart from the join reply, only "-60003" is acted on. It shows the command text itself
        // in the warning view, tracks the case under the join-page event and then rebuilds the
        // connection.
        if (message.pk_cmd.contentEquals("-60003")){
            tvWarn.setText(message.pk_cmd);
            tvWarn.setVisibility(View.VISIBLE);
            EventTracker.onEvent(JKApplication.getAppContext(), "685_pk_join_page", "密码错误");
            resetConnection();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the views bound in onCreate; the generated binder sets all six fields to null.
        ButterKnife.unbind(this);
    }

    /**
     * 重新连接
     */
    private void resetConnection() {
        // If a connection is open, it is closed first and then opened again, so both branches end
        // with a fresh connect.
        if (!ConnectionManager.getInstance().isConnected()) {
            ConnectionManager.getInstance().connect();
        } else {
            ConnectionManager.getInstance().disconnect();
            ConnectionManager.getInstance().connect();
        }
    }
}
