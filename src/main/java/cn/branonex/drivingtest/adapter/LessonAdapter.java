package cn.branonex.drivingtest.adapter;

import android.view.View;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.vip.LessonInfo;

import com.lanlevio.delegate.holder.ViewHolder;
import com.lanlevio.delegate.items.ItemDelegate;

import java.util.List;

/**
 * Lesson rows of a VIP stage: "第N课", questions answered out of the lesson's questions, and its
 * state (finished, the lesson to study now, or not started).
 */
public class LessonAdapter extends ItemDelegate<LessonInfo> {

    private int currentLesson = -1;

    public LessonAdapter() {
        super(R.layout.item_basic_lesson);
    }

    /** Index of the lesson to study now, or -1 for none. */
    public void setCurrentLesson(int index) {
        this.currentLesson = index;
    }

    /** Shows the lessons (list changes show after notifyDataChanged). */
    public void setLessons(List<LessonInfo> lessons) {
        setData(lessons);
    }

    @Override
    protected void bindItem(ViewHolder holder, int position, int positionAtTotal, LessonInfo lesson) {
        int total = lesson.ids == null ? 0 : lesson.ids.size();
        holder.setText(R.id.lesson_title, "第" + (position + 1) + "课");
        holder.setText(R.id.lesson_progress, "已答" + lesson.answer_count + "/" + total + "题");
        TextView state = holder.getTextView(R.id.lesson_state);
        if (lesson.isFinished) {
            state.setText("已完成");
            state.setSelected(false);
        } else if (position == currentLesson) {
            state.setText("学习中");
            state.setSelected(true);
        } else {
            state.setText("未开始");
            state.setSelected(false);
        }
        state.setTextColor(state.isSelected() ? 0xFFCDA875 : 0xFF999999);
        holder.setVisibility(R.id.lesson_current_mark, position == currentLesson ? View.VISIBLE : View.INVISIBLE);
    }
}
