package cn.branonex.drivingtest.widget.dialog.exam;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.avast.android.dialogs.iface.ISimpleDialogListener;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.dialog.PlainDialogFragment;

/**
 * The exam screen's dialog (pause, hand in, failed, time up). Its buttons report to the hosting
 * activity's {@link ISimpleDialogListener} with the request code given to newInstance; the close
 * listener runs whenever the dialog goes away, so the screen can show the next one.
 */
public class ExamDialog extends PlainDialogFragment {

    public static final String TAG = "ExamDialog";

    public interface OnCloseListener {
        void onClose();
    }

    private ExamDialogParams params = new ExamDialogParams();
    private int requestCode;
    private OnCloseListener onCloseListener;

    public static ExamDialog newInstance(ExamDialogParams params, int requestCode, OnCloseListener onCloseListener) {
        ExamDialog dialog = new ExamDialog();
        if (params != null) {
            dialog.params = params;
        }
        dialog.requestCode = requestCode;
        dialog.onCloseListener = onCloseListener;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        if (savedInstanceState != null) {
            requestCode = savedInstanceState.getInt("requestCode");
            // Params and close listener are not kept, and the remade exam screen starts its exam
            // anew: a restored dialog would be empty and speak of the old exam, so it goes.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("requestCode", requestCode);
    }

    private ISimpleDialogListener getListener() {
        if (getTargetFragment() instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) getTargetFragment();
        }
        if (getActivity() instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) getActivity();
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ui2_common, container, false);
        ((TextView) view.findViewById(R.id.ui2_dialog_title)).setText(rich(params.title));
        ((TextView) view.findViewById(R.id.ui2_dialog_message)).setText(rich(params.content));

        LinearLayout extra = view.findViewById(R.id.ui2_dialog_extra);
        extra.setVisibility(View.VISIBLE);
        TextView stats = new TextView(getContext());
        stats.setGravity(Gravity.CENTER);
        stats.setPadding(0, 0, 0, 24);
        stats.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_secondary));
        if (params.type == 4) {
            stats.setText(getString(R.string.ui2_exam_dialog_score, params.score));
        } else {
            stats.setText(getString(R.string.ui2_exam_dialog_stats, params.answeredCount,
                    params.rightCount, params.wrongCount, params.totalCount));
        }
        extra.addView(stats);

        bindButton(view.findViewById(R.id.ui2_dialog_positive), params.positiveText, () -> {
            ISimpleDialogListener listener = getListener();
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onPositiveButtonClicked(requestCode);
            }
        });
        bindButton(view.findViewById(R.id.ui2_dialog_negative), params.negativeText, () -> {
            ISimpleDialogListener listener = getListener();
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onNegativeButtonClicked(requestCode);
            }
        });
        bindButton(view.findViewById(R.id.ui2_dialog_neutral), params.neutralText, () -> {
            ISimpleDialogListener listener = getListener();
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onNeutralButtonClicked(requestCode);
            }
        });
        return view;
    }

    private static void bindButton(TextView button, String text, Runnable action) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
    }

    private static CharSequence rich(CharSequence text) {
        if (text == null) {
            return "";
        }
        if (text instanceof Spanned) {
            return text;
        }
        return Html.fromHtml(text.toString());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
    }
}
