package cn.branonex.drivingtest.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.service.DownloadQuestionService;
import cn.branonex.drivingtest.utils.EventTracker;

/**
 * Offers to download the latest question bank. The positive button starts the download (on any
 * network); the negative one only closes the dialog. Empty title and content get the default
 * update tip. Each choice is reported with the source screen.
 */
public class QuestionBaseDataUpdateDialog extends BaseDialogFragment {

    public static final String EVENT_ID = "question_bank_update_dialog";

    private static final String ARG_TIP_MODE = "tip_mode";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";
    private static final String ARG_SUBJECT = "subject";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_SOURCE = "source";

    /** Builds the dialog; unset texts fall back to the defaults. */
    public static class Builder {
        private final Bundle args = new Bundle();
        private boolean cancelable = true;

        /** Tip mode: the dialog only informs about the new bank and offers the download. */
        public Builder setTipMode(boolean tipMode) {
            args.putBoolean(ARG_TIP_MODE, tipMode);
            return this;
        }

        public Builder setTitle(String title) {
            args.putString(ARG_TITLE, title);
            return this;
        }

        public Builder setContent(String content) {
            args.putString(ARG_CONTENT, content);
            return this;
        }

        /** Database value of the subject whose bank is offered. */
        public Builder setSubject(int subject) {
            args.putInt(ARG_SUBJECT, subject);
            return this;
        }

        public Builder setNegativeText(String text) {
            args.putString(ARG_NEGATIVE, text);
            return this;
        }

        public Builder setPositiveText(String text) {
            args.putString(ARG_POSITIVE, text);
            return this;
        }

        /** Where the dialog was opened from, for the event report. */
        public Builder setSource(int source) {
            args.putInt(ARG_SOURCE, source);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public QuestionBaseDataUpdateDialog build() {
            QuestionBaseDataUpdateDialog dialog = new QuestionBaseDataUpdateDialog();
            dialog.setArguments(new Bundle(args));
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_base_two_choice, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String title = args.getString(ARG_TITLE);
        String content = args.getString(ARG_CONTENT);
        if (args.getBoolean(ARG_TIP_MODE)) {
            if (TextUtils.isEmpty(title)) {
                title = "题库更新";
            }
            if (TextUtils.isEmpty(content)) {
                content = "交管局官方题库已更新，建议立即下载最新题库，练习更准确。";
            }
        }
        TextView titleView = view.findViewById(R.id.two_choice_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.two_choice_content)).setText(content);
        TextView negative = view.findViewById(R.id.two_choice_negative);
        TextView positive = view.findViewById(R.id.two_choice_positive);
        String negativeText = args.getString(ARG_NEGATIVE, "取消");
        negative.setText(negativeText);
        negative.setVisibility(TextUtils.isEmpty(negativeText) ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.two_choice_divider).setVisibility(negative.getVisibility());
        positive.setText(args.getString(ARG_POSITIVE, "更新题库"));
        negative.setOnClickListener(this);
        positive.setOnClickListener(this);
        view.findViewById(R.id.two_choice_root).setOnClickListener(this);
        view.findViewById(R.id.two_choice_card).setOnClickListener(null);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String label = "source" + args.getInt(ARG_SOURCE) + "-subject" + args.getInt(ARG_SUBJECT);
        if (id == R.id.two_choice_positive) {
            EventTracker.onEvent(v.getContext(), EVENT_ID, label + "-更新");
            DownloadQuestionService.start(v.getContext(), false, false);
            dismissAllowingStateLoss();
        } else if (id == R.id.two_choice_negative) {
            EventTracker.onEvent(v.getContext(), EVENT_ID, label + "-稍后");
            dismissAllowingStateLoss();
        } else if (id == R.id.two_choice_root && isCancelable()) {
            dismissAllowingStateLoss();
        }
    }
}
