package cn.branonex.drivingtest.ui.fragment.question;

import android.content.Intent;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.question.FavoriteQuestionPracticeActivity;

/**
 * "My favourites" tab of a subject: the number of saved questions, the newest ones and the button
 * that practises all of them.
 */
public class MyFavoriteFragment extends MyWrongFragment {

    public static MyFavoriteFragment newInstance(int subject) {
        MyFavoriteFragment fragment = new MyFavoriteFragment();
        fragment.setArguments(subjectArgs(subject));
        return fragment;
    }

    @Override
    protected int tabPosition() {
        return 1;
    }

    @Override
    protected String noun() {
        return "收藏";
    }

    @Override
    protected int count() {
        return JKApplication.instance().getDbAccessor()
                .getFavoriteQuestionCount(SubjectType.fromValue(subject).databaseValue());
    }

    @Override
    protected int newCount() {
        return AppPrefs.getIns().getNewFavoriteCount(subject);
    }

    @Override
    protected Intent practiceIntent() {
        Intent intent = new Intent(getActivity(), FavoriteQuestionPracticeActivity.class);
        intent.putExtra("subject", subject);
        intent.putExtra("fromType", 1);
        return intent;
    }
}
