package cn.branonex.drivingtest.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.model.vip.StageInfo;
import cn.branonex.drivingtest.widget.BaseTwoChoiceDialog;
import cn.branonex.drivingtest.widget.FragmentDismissHelper;

import com.lanlevio.delegate.holder.ViewHolder;
import com.lanlevio.delegate.items.LayoutItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Last row of a VIP stage page: a button that, after a confirmation, clears the answers given in
 * VIP practice to the stage's questions, then asks the page to refresh.
 */
public class BasicClearRecordItem extends LayoutItem {

    /** Asked to reload the page after the records were cleared. */
    public interface RefreshListener {
        void onRefresh();
    }

    private RecyclerView recyclerView;
    private RefreshListener refreshListener;
    private int subjectType;
    private StageInfo stage;

    public BasicClearRecordItem() {
        super(R.layout.item_basic_clear_record, 0);
    }

    /** The list this row is shown in; its screen hosts the confirmation dialog. */
    public void attachTo(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /** Database value of the stage's subject. */
    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }

    public void bindStage(StageInfo stage) {
        this.stage = stage;
    }

    @Override
    public void convert(ViewHolder holder, int position, int adapterPosition) {
        holder.getView(R.id.clear_record_btn).setOnClickListener(v -> confirmClear());
    }

    private void confirmClear() {
        Context context = recyclerView != null ? recyclerView.getContext() : getContext();
        if (!(context instanceof FragmentActivity) || stage == null) {
            return;
        }
        BaseTwoChoiceDialog dialog = BaseTwoChoiceDialog.newInstance("温馨提示",
                "确定清空本阶段的做题记录吗？清空后不可恢复。", "取消", "清空",
                new BaseTwoChoiceDialog.ChoiceClickListener() {
                    @Override
                    public void positiveClick() {
                        clearRecords();
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                });
        FragmentDismissHelper.show(((FragmentActivity) context).getSupportFragmentManager(), dialog,
                BaseTwoChoiceDialog.TAG);
    }

    private void clearRecords() {
        List<Integer> ids = stage.getQuestions();
        if (ids == null || ids.isEmpty()) {
            return;
        }
        StringBuilder marks = new StringBuilder();
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(PracticeMode.DTVipSubjectPracticeMode.index()));
        args.add(String.valueOf(subjectType));
        for (Integer id : ids) {
            marks.append(marks.length() == 0 ? "?" : ",?");
            args.add(String.valueOf(id));
        }
        JKApplication.instance().getDbAccessor().db.delete("dt_practice_answer",
                "mode = ? AND course = ? AND question_id IN (" + marks + ")", args.toArray(new String[0]));
    }
}
