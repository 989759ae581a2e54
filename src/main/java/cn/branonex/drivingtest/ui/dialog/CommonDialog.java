/*
 * Builds a configurable confirm dialog. Callers create it with newInstance, store text, colors,
 * backgrounds and visibility flags through the setters, then show it. onCreateView looks up the
 * views, and onViewCreated applies every stored setting once. A click on OK or cancel reports the
 * stored type and position to the listener and then dismisses the dialog. A click outside
 * dismisses only when that was enabled.
 */
package cn.branonex.drivingtest.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.BaseDialogFragment;
import cn.branonex.drivingtest.widget.FragmentDismissHelper;

public class CommonDialog extends BaseDialogFragment {
    /**
     * Fallback key that dismissDialog uses to find this dialog in the activity's fragment manager.
     */
    public static final String TAG = CommonDialog.class.getSimpleName();

    private RelativeLayout rootLayout;
    private Button okButton, cancelButton;
    private LinearLayout contentLayout, buttonLayout;
    private TextView titleText, contentText;
    private View buttonLine, buttonLayoutLine, topLine;

    private String content, leftButtonText, rightButtonText, title;
    private Spanned spannedContent;
    /**
     * Opaque values handed back unchanged to both listener callbacks. Both stay 0 unless
     * setContentWithPosition or setListenerWithType sets them.
     */
    private int position, type;
    private boolean canClickOutSide = false;
    private boolean showOkButton = true;
    private boolean showCancelButton = true;
    private boolean showTitle = true;
    /**
     * Passed to setCancelable, so by default the back key does not close the dialog.
     */
    private boolean canClickBack = false;
    private boolean showButtonLayout = true;
    private int okButtonColor = Color.WHITE;
    private int cancelButtonColor = Color.BLACK;
    private int contentColor = Color.parseColor("#000000");
    /**
     * Default backgrounds. backgroundRes goes on the content layout, while buttonBackgroundRes is
     * applied only to the cancel button, and only when the OK button is hidden.
     */
    private int backgroundRes = R.drawable.bg_white_round;
    private int buttonBackgroundRes = R.drawable.button_common_single;
    private boolean showTopLine = true;

    private CommonDialogListener listener;

    public static CommonDialog newInstance() {
        return new CommonDialog();
    }

    /**
     * If dismiss throws, the dialog is removed by TAG through the host activity's fragment manager
     * instead.
     */
    public void dismissDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            FragmentDismissHelper.dismissByTag(getActivity().getSupportFragmentManager(), TAG);
        }
    }

    /**
     * This and every setter below only store a value. onViewCreated reads them once, so they must
     * be called before the dialog's view is created to take effect.
     */
    public void setCanClickBack(boolean canClickBack) {
        this.canClickBack = canClickBack;
    }

    public void setCanClickOutSide(boolean canClickOutSide) {
        this.canClickOutSide = canClickOutSide;
    }

    public void setButtonBackgroundRes(int buttonBackgroundRes) {
        this.buttonBackgroundRes = buttonBackgroundRes;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Position and type are echoed in both callbacks, so a single listener can tell several
     * dialogs apart by these values.
     */
    public void setContentWithPosition(String content, int position) {
        this.content = content;
        this.position = position;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }

    public void hideCancelButton() {
        showCancelButton = false;
    }

    public void hideOkButton() {
        showOkButton = false;
    }

    public void setShowButtonLayout(boolean showButtonLayout) {
        this.showButtonLayout = showButtonLayout;
    }

    public void setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
    }

    public void setCancelButtonColor(int cancelButtonColor) {
        this.cancelButtonColor = cancelButtonColor;
    }

    public void setListener(CommonDialogListener listener) {
        this.listener = listener;
    }

    public void setListenerWithType(CommonDialogListener listener, int type) {
        this.listener = listener;
        this.type = type;
    }

    public void setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
    }

    public void setOkButtonColor(int okButtonColor) {
        this.okButtonColor = okButtonColor;
    }

    public void setSpannedContent(Spanned spannedContent) {
        this.spannedContent = spannedContent;
    }

    public void setTitleText(String titleText) {
        this.title = titleText;
    }

    public void hideTopLine() {
        showTopLine = false;
    }

    public void hideTitle() {
        showTitle = false;
    }

    public int getType() {
        return type;
    }

    /**
     * Each callback runs before the dialog dismisses itself and receives the type and position
     * stored at setup.
     */
    public interface CommonDialogListener {

        public void commonDialogBtnOkListener(int type,int position);

        public void commonDialogCancelListener(int type,int position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The root layout only gets this listener when canClickOutSide was true, so by default
            // this case is never reached.
            case R.id.common_dialog_layout:
                dismissDialog();
                break;
            case R.id.common_dialog_ok:
                // The listener is optional; with none set, the button still dismisses the dialog.
                if(listener != null) {
                    listener.commonDialogBtnOkListener(type,position);
                }
                dismissDialog();
                break;
            case R.id.common_dialog_cancel:
                if(listener != null) {
                    listener.commonDialogCancelListener(type,position);
                }
                dismissDialog();
                break;
            default:
                break;
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_dialog, container, true);

        rootLayout = view.findViewById(R.id.common_dialog_layout);
        okButton = view.findViewById(R.id.common_dialog_ok);
        cancelButton = view.findViewById(R.id.common_dialog_cancel);
        contentLayout = view.findViewById(R.id.common_dialog_content_layout);
        topLine = view.findViewById(R.id.common_dialog_top_Line);
        titleText = view.findViewById(R.id.common_dialog_title);
        contentText = view.findViewById(R.id.common_dialog_content);
        buttonLine = view.findViewById(R.id.common_dialog_btnLine);
        buttonLayout = view.findViewById(R.id.common_dialog_btnLayout);
        buttonLayoutLine = view.findViewById(R.id.common_dialog_btnLayoutLine);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setCancelable(canClickBack);

        if (showButtonLayout) {
            buttonLayout.setVisibility(View.VISIBLE);
            buttonLayoutLine.setVisibility(View.VISIBLE);
        } else {
            buttonLayout.setVisibility(View.GONE);
            buttonLayoutLine.setVisibility(View.GONE);
        }

        titleText.setVisibility(showTitle ? View.VISIBLE : View.GONE);

        if (canClickOutSide) {
            rootLayout.setOnClickListener(this);
        }

        // Traced cases: with both buttons shown, the divider line stays visible. With OK only, OK
        // gets the single-button background and cancel and the line are hidden. With cancel only,
        // cancel gets buttonBackgroundRes and OK and the line are hidden. With neither, both
        // buttons and the line are hidden. The OK block runs last, so its line visibility wins,
        // and it agrees with the cancel block in each case.
        if (showCancelButton) {
            cancelButton.setOnClickListener(this);
            if (!showOkButton) {
                buttonLine.setVisibility(View.GONE);
            } else {
                buttonLine.setVisibility(View.VISIBLE);
            }
        } else {
            okButton.setBackgroundResource(R.drawable.button_common_single);
            buttonLine.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }

        if (showOkButton) {
            if (!showCancelButton) {
                buttonLine.setVisibility(View.GONE);
            } else {
                buttonLine.setVisibility(View.VISIBLE);
            }
            okButton.setOnClickListener(this);
        } else {
            buttonLine.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
            cancelButton.setBackgroundResource(buttonBackgroundRes);
        }

        contentText.setTextColor(contentColor);
        // A non-empty plain string takes precedence over spanned content. If both are unset, the
        // layout's own text stays.
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        } else {
            if (spannedContent != null) {
                contentText.setText(spannedContent);
            }
        }

        topLine.setVisibility(showTopLine ? View.VISIBLE : View.GONE);

        contentLayout.setBackgroundResource(backgroundRes);

        // The left label goes on the cancel button and the right label on OK. Empty or null
        // strings leave the layout's default labels.
        if (!TextUtils.isEmpty(leftButtonText)) {
            cancelButton.setText(leftButtonText);
        }

        if (!TextUtils.isEmpty(rightButtonText)) {
            okButton.setText(rightButtonText);
        }

        okButton.setTextColor(okButtonColor);
        cancelButton.setTextColor(cancelButtonColor);

        // An empty title keeps the layout's text, and hideTitle hides the view whatever the title
        // is.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }
}
