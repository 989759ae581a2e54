package cn.branonex.drivingtest.widget;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

/**
 * Dialog with a title, a message and up to two buttons (negative on the left, positive on the
 * right). An empty title or negative text hides that part. The message may hold simple HTML
 * such as {@code <br/>}. Either button reports to the {@link ChoiceClickListener} and then closes
 * the dialog.
 */
public class BaseTwoChoiceDialog extends BaseDialogFragment {

    public static final String TAG = "BaseTwoChoiceDialog";

    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_GRAVITY = "gravity";

    /** Callbacks of the two buttons; override the ones needed. */
    public abstract static class ChoiceClickListener {
        public void positiveClick() {
        }

        public void negativeClick() {
        }
    }

    /** Builds a dialog step by step; texts left unset stay empty. */
    public static class Builder {
        private String title;
        private String content;
        private String negativeText;
        private String positiveText;
        private ChoiceClickListener listener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /** Same as {@link #setContent(String)}. */
        public Builder setMessage(String message) {
            this.content = message;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setListener(ChoiceClickListener listener) {
            this.listener = listener;
            return this;
        }

        /** Same as {@link #setListener(ChoiceClickListener)}. */
        public Builder setOnChoiceClickListener(ChoiceClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BaseTwoChoiceDialog build() {
            return newInstance(title, content, negativeText, positiveText, listener);
        }
    }

    private ChoiceClickListener listener;

    public static BaseTwoChoiceDialog newInstance(String title, String content, String negativeText,
                                                  String positiveText, ChoiceClickListener listener) {
        return newGravityInstance(title, Gravity.CENTER, content, negativeText, positiveText, listener);
    }

    public static BaseTwoChoiceDialog newInstance(String title, String content, String negativeText,
                                                  String positiveText, boolean cancelable,
                                                  ChoiceClickListener listener) {
        BaseTwoChoiceDialog dialog = newInstance(title, content, negativeText, positiveText, listener);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /** Like newInstance, with the message aligned by contentGravity (e.g. Gravity.START). */
    public static BaseTwoChoiceDialog newGravityInstance(String title, int contentGravity, String content,
                                                         String negativeText, String positiveText,
                                                         ChoiceClickListener listener) {
        BaseTwoChoiceDialog dialog = new BaseTwoChoiceDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        args.putString(ARG_NEGATIVE, negativeText);
        args.putString(ARG_POSITIVE, positiveText);
        args.putInt(ARG_GRAVITY, contentGravity);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_base_two_choice, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        TextView titleView = view.findViewById(R.id.two_choice_title);
        TextView contentView = view.findViewById(R.id.two_choice_content);
        TextView negativeView = view.findViewById(R.id.two_choice_negative);
        TextView positiveView = view.findViewById(R.id.two_choice_positive);
        View divider = view.findViewById(R.id.two_choice_divider);

        String title = args.getString(ARG_TITLE);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        String content = args.getString(ARG_CONTENT);
        if (content != null && content.contains("<")) {
            contentView.setText(Html.fromHtml(content));
        } else {
            contentView.setText(content);
        }
        contentView.setGravity(args.getInt(ARG_GRAVITY, Gravity.CENTER) | Gravity.CENTER_VERTICAL);

        String negative = args.getString(ARG_NEGATIVE);
        negativeView.setText(negative);
        negativeView.setVisibility(TextUtils.isEmpty(negative) ? View.GONE : View.VISIBLE);
        divider.setVisibility(TextUtils.isEmpty(negative) ? View.GONE : View.VISIBLE);
        positiveView.setText(args.getString(ARG_POSITIVE));

        negativeView.setOnClickListener(this);
        positiveView.setOnClickListener(this);
        view.findViewById(R.id.two_choice_root).setOnClickListener(this);
        view.findViewById(R.id.two_choice_card).setOnClickListener(null);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.two_choice_positive) {
            if (listener != null) {
                listener.positiveClick();
            }
            dismissAllowingStateLoss();
        } else if (id == R.id.two_choice_negative) {
            if (listener != null) {
                listener.negativeClick();
            }
            dismissAllowingStateLoss();
        } else if (id == R.id.two_choice_root && isCancelable()) {
            dismissAllowingStateLoss();
        }
    }
}
