/*
 * Builds a general-purpose dialog with an optional title, message, input box, error line and up to
 * two buttons. Builder collects text, flags and listeners, then build() creates the dialog and
 * passes each value through private setters. Those setters fill the bound views and hide any view
 * whose text is null or empty. initUI binds the views from the layout and wires both buttons: a
 * click dismisses the dialog, attaches any non-empty trimmed input to the clicked view as its tag,
 * then calls the matching listener. The setters use views that only initUI assigns, so the views
 * must be bound before build() applies its values.
 */
package com.dratetia.support.clanswer.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratetia.support.clanswer.R;
import com.dratetia.support.clanswer.utils.DisplayUtils;
import com.dratetia.support.clutils.utils.DensityUtils;

/**
 * 显示普通对话框
 */
public class StandardDialog extends BaseDialog {

    private TextView tvTitle;
    private TextView tvMessage;
    /**
     * Both click handlers read this box; its trimmed text becomes the clicked button's tag.
     */
    private EditText edtInputCode;
    private TextView btnSure;
    private TextView btnCancel;
    private TextView tvError;
    /**
     * Separator between the two buttons; build() hides it when only one button has text.
     */
    private View middleLine;

    public StandardDialog(Context context) {
        this(context, R.style.CLAnswer_CustomDialogWhiteBg);
    }

    public StandardDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Null or empty text sets the cancel button to GONE, so it takes no space in the row; any
     * other text shows it.
     */
    private void setMCancelText(String cancelText) {
        btnCancel.setText(cancelText);
        if (!TextUtils.isEmpty(cancelText)) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as the button setters: an empty message collapses the message view instead of
     * leaving a blank gap.
     */
    private void setMMessage(String message) {
        tvMessage.setText(message);
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.GONE);
        }
    }

    private void setMSureText(String sureText) {
        btnSure.setText(sureText);

        if (!TextUtils.isEmpty(sureText)) {
            btnSure.setVisibility(View.VISIBLE);
        } else {
            btnSure.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the flag is true: cancel gets one color resource and sure gets the other.
     * When the flag is false, both keep the layout's colors. Any exception while resolving the
     * colors is printed and swallowed, so building the dialog continues.
     */
    private void setIsLeftLight(boolean isLeftLight) {
        try {
            if (isLeftLight) {
                if (btnCancel != null) {
                    btnCancel.setTextColor(mContext.getResources().getColor(R.color.clanswer_color_411661));
                }
                if (btnSure != null) {
                    btnSure.setTextColor(mContext.getResources().getColor(R.color.clanswer_color_9896b6));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the single remaining button the shared button background. Sure text is checked first,
     * so if both texts were non-empty only the sure button would change, and with both empty
     * nothing changes. build() calls this only when at least one text is empty.
     */
    private void resetBtnBg(String sureText, String cancelText) {
        if(!TextUtils.isEmpty(sureText)){
            if(btnSure != null){
                btnSure.setBackgroundResource(R.drawable.clanswer_dialog_btn);
            }
        }else if(!TextUtils.isEmpty(cancelText)){
            if(btnCancel != null){
                btnCancel.setBackgroundResource(R.drawable.clanswer_dialog_btn);
            }
        }
    }

    private void setMiddleLineGone() {
        if (middleLine != null) {
            middleLine.setVisibility(View.GONE);
        }
    }

    private void setMTitle(String title) {
        tvTitle.setText(title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

    }

    /**
     * Only a true flag changes anything; false leaves the input box's visibility as the layout
     * sets it.
     */
    private void setShowEdit(boolean show) {
        if (show) {
            if (edtInputCode != null) {
                edtInputCode.setVisibility(View.VISIBLE);
            } else {
                edtInputCode.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Public so callers can show or hide the error line after the dialog is built. A null or empty
     * text keeps the previous error text, so visibility can be toggled without repeating the
     * message.
     */
    public void setErrorVisible(boolean visible, String text){
        if(tvError != null){
            if(!TextUtils.isEmpty(text)){
                tvError.setText(text);
            }
            if(visible){
                tvError.setVisibility(View.VISIBLE);
            }else{
                tvError.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getWidth() {
        // Screen width minus 60dp converted to pixels. For example, a 1080-pixel-wide screen where
        // 60dp converts to 180 pixels gives a dialog width of 900.
        return DisplayUtils.getScreenWidth(mContext) - DensityUtils.dip2px(60.0F);
    }

    @Override
    public int getLayoutId() {
        return R.layout.clanswer_dialog_layout_stantart;
    }

    @Override
    protected void initUI(View rootView) {
        super.initUI(rootView);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvMessage = rootView.findViewById(R.id.tv_message);
        edtInputCode = rootView.findViewById(R.id.edt_input_code);
        tvError = rootView.findViewById(R.id.tv_error);
        btnSure = rootView.findViewById(R.id.btn_sure);
        btnCancel = rootView.findViewById(R.id.btn_cancel);
        middleLine = rootView.findViewById(R.id.tv_middle_line);

        // The dialog is dismissed before notifying, so the listener runs with it already closed.
        // The input is read even when the box is hidden. An empty trimmed value sets no tag,
        // leaving any earlier tag on the button unchanged.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                String inputText = edtInputCode.getText().toString().trim();
                if (sureClickListener != null) {
                    if(!TextUtils.isEmpty(inputText)) {
                        v.setTag(inputText);
                    }
                    sureClickListener.onSureClick(v);
                }
            }
        });

        // Mirrors the sure handler, including passing typed text as the cancel button's tag.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                String inputText = edtInputCode.getText().toString().trim();
                if (cancelClickListener != null) {
                    if(!TextUtils.isEmpty(inputText)) {
                        v.setTag(inputText);
                    }
                    cancelClickListener.onCancelClick(v);
                }
            }
        });
    }

    /**
     * 普通对话框
     */
    public static class Builder {


        private String title;
        private String message;
        private String sureText;
        private String cancelText;
        /**
         * Both flags default to false, so an untouched builder shows no input box and keeps the
         * layout's button colors.
         */
        private boolean isShowEdit;
        private boolean isLeftLight;
        private Context context;
        private BaseDialog.OnCancelClickListener cancelListener;
        private BaseDialog.OnSureClickListener sureListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置普通对话框标题
         *
         * @param title 对话框标题
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置普通对话框内容信息
         *
         * @param message 对话框内容信息
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置确定按钮文字信息
         *
         * @param sureText 对话框按钮文字信息
         */
        public Builder setSureText(String sureText) {
            this.sureText = sureText;
            return this;
        }

        /**
         * 设置取消按钮文字信息
         *
         * @param cancelText 对话框按钮文字信息
         */
        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /**
         * 设置是否显示输入框
         *
         * @param isShowEdit 是否显示输入框
         */
        public Builder setShowEdit(boolean isShowEdit) {
            this.isShowEdit = isShowEdit;
            return this;
        }


        /**
         * 设置左侧按钮颜色深 右侧颜色浅
         *
         * @param isLeftLight 是否是左侧颜色深
         */
        public Builder setLeftLight(boolean isLeftLight) {
            this.isLeftLight = isLeftLight;
            return this;
        }

        /**
         * 设置确定按钮监听
         *
         * @param sureListener 监听回调事件
         */
        public Builder setOnSureClickListener(BaseDialog.OnSureClickListener sureListener) {
            this.sureListener = sureListener;
            return this;
        }

        /**
         * 设置取消按钮监听
         *
         * @param cancelListener 监听回调事件
         */
        public Builder setOnCancelClickListener(BaseDialog.OnCancelClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * 创建普通对话框
         */
        public StandardDialog build() {
            // Uses the default white-background theme. The middle-line and background adjustments
            // run only when at least one button text is null or empty; with both empty, no button
            // shows.
            StandardDialog dialog = new StandardDialog(context);
            dialog.setMTitle(title);
            dialog.setMMessage(message);
            dialog.setMSureText(sureText);
            dialog.setMCancelText(cancelText);
            dialog.setShowEdit(isShowEdit);
            dialog.setIsLeftLight(isLeftLight);
            if (TextUtils.isEmpty(sureText) || TextUtils.isEmpty(cancelText)) {
                dialog.setMiddleLineGone();
                dialog.resetBtnBg(sureText, cancelText);
            }
            // Listeners may be null; the click handlers then only dismiss the dialog.
            dialog.setOnSureClickListener(sureListener);
            dialog.setOnCancelClickListener(cancelListener);
            return dialog;
        }
    }
}
