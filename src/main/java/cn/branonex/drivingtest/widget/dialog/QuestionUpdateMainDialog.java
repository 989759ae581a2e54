package cn.branonex.drivingtest.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.OrderDataModel;
import cn.branonex.drivingtest.update.PracticeManager;

/**
 * The question bank has an update. Step 0 asks ("立即更新" reports type 1 to the caller, which
 * starts the download); step 1 shows the update running; step 2 shows the refreshed counts from
 * the caller's order data and closes with "开始练习". Any other type the caller handles by letting
 * the dialog start the download itself ({@link #startUpdate}). Back closes it at any step.
 */
public class QuestionUpdateMainDialog extends DialogFragment {

    public static final String TAG = "QuestionUpdateMainDialog";

    public interface OnUpdateClickListener {
        void onUpdateClick(int type);
    }

    private int course = 1;
    private int step;
    private OrderDataModel orderData;
    private OnUpdateClickListener onUpdateClickListener;

    private TextView titleView;
    private TextView messageView;
    private TextView actionView;

    public static QuestionUpdateMainDialog newInstance() {
        return new QuestionUpdateMainDialog();
    }

    public void setCourse(int course) {
        this.course = course;
    }

    public void setOnUpdateClickListener(OnUpdateClickListener listener) {
        this.onUpdateClickListener = listener;
    }

    public void setOrderData(OrderDataModel orderData) {
        this.orderData = orderData;
    }

    public void setStep(int step) {
        this.step = step;
        bindStep();
    }

    /** Starts the question download from the dialog and shows the running step. */
    public void startUpdate() {
        setStep(1);
        PracticeManager.getInstance().startUpdate();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (savedInstanceState != null) {
            course = savedInstanceState.getInt("course", 1);
            step = savedInstanceState.getInt("step");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("course", course);
        outState.putInt("step", step);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ui2_common, container, false);
        titleView = view.findViewById(R.id.ui2_dialog_title);
        messageView = view.findViewById(R.id.ui2_dialog_message);
        actionView = view.findViewById(R.id.ui2_dialog_positive);
        actionView.setVisibility(View.VISIBLE);
        actionView.setOnClickListener(v -> onAction());
        bindStep();
        return view;
    }

    private void onAction() {
        if (step == 0) {
            if (onUpdateClickListener != null) {
                onUpdateClickListener.onUpdateClick(1);
            }
        } else if (step == 2) {
            dismissAllowingStateLoss();
        }
    }

    private void bindStep() {
        if (titleView == null) {
            return;
        }
        String subject = course == 4 ? "科四" : "科一";
        if (step == 0) {
            titleView.setText(R.string.ui2_question_update_title);
            messageView.setText(getString(R.string.ui2_question_update_message, subject));
            actionView.setText(R.string.ui2_update_now);
            actionView.setEnabled(true);
        } else if (step == 1) {
            titleView.setText(R.string.ui2_question_updating_title);
            messageView.setText(R.string.ui2_question_updating_message);
            actionView.setText(R.string.ui2_updating);
            actionView.setEnabled(false);
        } else {
            titleView.setText(R.string.ui2_question_updated_title);
            if (orderData != null) {
                int total = orderData.right + orderData.wrong + orderData.unanswered;
                messageView.setText(getString(R.string.ui2_question_updated_message, subject, total,
                        orderData.right + orderData.wrong, orderData.localQueCount));
            } else {
                messageView.setText(R.string.ui2_question_updated_plain);
            }
            actionView.setText(R.string.ui2_start_practice);
            actionView.setEnabled(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
