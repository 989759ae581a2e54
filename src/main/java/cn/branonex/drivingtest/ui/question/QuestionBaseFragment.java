/*
 * Abstract base for question fragments: subclasses supply the view update, title, adapter data,
 * per-question binding, reload and a data-ready check. Each instance is on the default EventBus
 * from onCreateView until onDestroyView. While registered, page-selected events reach pageChanged
 * on the main thread; it does nothing here unless overridden. QuestionCallbacks lists what a host
 * offers to question pages: question list, rank, tips text, comment and supplier visibility, read
 * mode and event logging.
 */
package cn.branonex.drivingtest.ui.question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.event.QuestionEvents;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.BaseParentFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class QuestionBaseFragment<T> extends BaseParentFragment {
    public static final String sameQuestionCountKey = "same_question_count";
    public boolean inReadMode;

    public abstract void updateView();

    public abstract String getTitleText();

    public abstract T getAdapterData();

    public abstract void bindQuestion(int position, BisQuestion question);

    public abstract void reloadQuestions();

    public abstract boolean isDataReady();

    public void onPrepareLoad() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroyView, so a recreated view
        // registers again without double registration. EventBus needs at least one @Subscribe
        // method, which pageChanged provides.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pageChanged(QuestionEvents.PageSelectedEvent event) {
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Auto-scroll is on by default; subclasses return false to turn it off.
     */
    public boolean isAutoScrollEnabled() {
        return true;
    }

    public void setInReadMode(boolean inReadMode) {
        this.inReadMode = inReadMode;
    }

    public boolean canScrollDown(RecyclerView recyclerView) {
        // Direction 1 asks whether there is content below to scroll to; -1 in canScrollUp asks
        // about content above.
        return ViewCompat.canScrollVertically(recyclerView, 1);
    }

    public boolean canScrollUp(RecyclerView recyclerView) {
        return ViewCompat.canScrollVertically(recyclerView, -1);
    }

    public void onAutoPlaySkillVoice(boolean auto) {
    }

    public interface QuestionCallbacks {
        String getTipsText(BisQuestion question);

        void openSendDialog();

        float getRank(int position);

        void getTid(String tid);

        ArrayList<BisQuestion> getmQuestionList();

        boolean isRankEnable();

        void setSuppliersShown(boolean suppliersShown);

        boolean isSuppliersShown();

        void setCommentsEnable(boolean enable);

        boolean isCommentsEnable();

        void showInputView(boolean show);

        boolean isInReadMode();

        void setEventLogged(boolean logged);

        boolean hasEventLogged();
    }

}
