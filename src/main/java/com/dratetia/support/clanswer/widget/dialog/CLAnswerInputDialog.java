/*
 * Invite-code entry dialog: the soft keyboard is toggled once the edit field's posted task runs,
 * and the confirm button validates the trimmed text and sends it through CLAnswerClient's
 * confirmInvite call. The response decides whether the dialog closes or shows a message in
 * inputMsg, with the progress bar visible from sending until either callback. On success the
 * server message goes to the ConfirmListener given to newInstance.
 */
package com.dratetia.support.clanswer.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.AppCompatEditText;

import com.dratetia.support.clanswer.R;
import com.dratetia.support.clanswer.api.https.CLAnswerClient;
import com.dratetia.support.clanswer.model.BaseJsonHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CLAnswerInputDialog extends BaseDialog {

    TextView cancel;
    TextView confirm;
    TextView inputMsg;
    ProgressBar progressBar;
    AppCompatEditText inputCodeInvite;
    private ConfirmListener confirmListener;

    public CLAnswerInputDialog(@NonNull Context context) {
        this(context, R.style.CLAnswer_CustomDialogWhiteBg);
    }

    public CLAnswerInputDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Factory that attaches the listener; the constructors alone leave confirmListener null, and a
     * success then only dismisses.
     */
    public static CLAnswerInputDialog newInstance(Context context, ConfirmListener listener) {
        CLAnswerInputDialog dialog = new CLAnswerInputDialog(context);
        dialog.setConfirmListener(listener);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.clanswer_dialog_layout_invite_code_input;
    }

    @Override
    protected void initUI(View view) {
        cancel = view.findViewById(R.id.btn_cancel);
        confirm = view.findViewById(R.id.btn_sure);
        inputMsg = view.findViewById(R.id.clanswer_tv_input_msg);
        progressBar = view.findViewById(R.id.clanswer_progress_input);
        inputCodeInvite = view.findViewById(R.id.clanswer_edit_input);
        // Posted so the keyboard toggle runs after the field is attached rather than during
        // construction.
        inputCodeInvite.post(new Runnable() {
            @Override
            public void run() {
                showInputMethod();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss is requested before the cancel listener runs.
                dismiss();
                if (cancelClickListener != null) {
                    cancelClickListener.onCancelClick(v);
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Earlier error text is cleared first, so each attempt starts with the message
                // hidden.
                inputMsg.setVisibility(View.GONE);
                inputMsg.setText("");
                String text = inputCodeInvite.getText().toString().trim();
                // Whitespace-only input counts as empty after trim, e.g. "  " shows the prompt and
                // sends nothing.
                if (TextUtils.isEmpty(text)) {
                    inputMsg.setVisibility(View.VISIBLE);
                    inputMsg.setText("请输入邀请码");
                    return;
                }

                confirm(inputCodeInvite.getText().toString().trim());

            }
        });
    }

    private void showInputMethod() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it shows the keyboard only when the
        // keyboard is hidden.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void initWindowsParams() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        window.setGravity(getGravity());
        // Screen width minus 86 dp, truncated to int; e.g. 1080 px at density 3 gives 1080 - 258 =
        // 822 px.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels - 86 * getContext().getResources().getDisplayMetrics().density);
        window.setAttributes(lp);
    }

    private void showLoding() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoding() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Public, so callers can submit a code directly; the text is not checked here.
     */
    public void confirm(String inviteCode) {
        showLoding();
        CLAnswerClient.getAnswerApi().confirmInvite(inviteCode).enqueue(new Callback<BaseJsonHolder>() {
            @Override
            public void onFailure(Call<BaseJsonHolder> call, Throwable t) {
                // Network and conversion failures land here; the loading bar is hidden before the
                // message appears.
                hideLoding();
                inputMsg.setText("网络连接失败");
                inputMsg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<BaseJsonHolder> call, Response<BaseJsonHolder> response) {
                hideLoding();
                // Retrofit leaves the body null for non-2xx responses, so those fall to the
                // server-error branch.
                if (response.body() != null) {
                    // Code 0 is the only success value; any other code shows the server's message
                    // and keeps the dialog open for another try.
                    if (response.body().getCode() == 0) {
                        //输入成功 关闭弹窗
                        dismiss();
                        if (confirmListener != null) {
                            confirmListener.inputCode(response.body().getMessage());
                        }
                    } else {
                        inputMsg.setText(response.body().getMessage());
                        inputMsg.setVisibility(View.VISIBLE);
                    }
                } else {
                    inputMsg.setText("服务器异常");
                    inputMsg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ConfirmListener {
        void inputCode(String congratulationsDesc);
    }
}
