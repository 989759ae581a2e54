package cn.branonex.drivingtest.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

/**
 * Shown when every wrong question of the list has been practised once: it reports how many were
 * gone through and closes on its button.
 */
public class WrongQuestionReviewDialog extends BaseDialogFragment {

    private int questionCount;
    private TextView contentView;

    public static WrongQuestionReviewDialog newInstance() {
        return new WrongQuestionReviewDialog();
    }

    /** Number of wrong questions practised; may be set before or while the dialog shows. */
    public void setQuestionCount(int count) {
        this.questionCount = count;
        updateContent();
    }

    private void updateContent() {
        if (contentView != null) {
            contentView.setText("太棒了！你已刷完全部" + questionCount + "道错题，记得定期回顾，巩固薄弱知识点。");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_base_two_choice, container, false);
        ((TextView) view.findViewById(R.id.two_choice_title)).setText("错题已刷完");
        contentView = view.findViewById(R.id.two_choice_content);
        updateContent();
        view.findViewById(R.id.two_choice_negative).setVisibility(View.GONE);
        view.findViewById(R.id.two_choice_divider).setVisibility(View.GONE);
        TextView positive = view.findViewById(R.id.two_choice_positive);
        positive.setText("我知道了");
        positive.setOnClickListener(this);
        view.findViewById(R.id.two_choice_root).setOnClickListener(this);
        view.findViewById(R.id.two_choice_card).setOnClickListener(null);
        return view;
    }

    @Override
    public void onDestroyView() {
        contentView = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }
}
