/*
 * Binds four views from an inflated MockScoreFragment layout to the fragment's fields and clears
 * them again. bind looks each view up by id with findRequiredView, which fails with the quoted
 * field description if the id is absent, then casts it to the field's type with castView. unbind
 * nulls the same four fields so the fragment holds no reference to a destroyed view tree.
 */
package cn.branonex.drivingtest.ui.fragment.exam;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.StateGifView;

public class MockScoreFragment$$ViewBinder<T extends MockScoreFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.fragmentMockScoreList = finder.castView((View) finder.findRequiredView(source, R.id.listView,
                "field 'fragmentMockScoreList'"),
                R.id.listView, "field 'fragmentMockScoreList'");
        target.listView_share = finder.castView((View) finder.findRequiredView(source, R.id.listView_share,
                "field 'listView_share'"),
                R.id.listView_share, "field 'listView_share'");
        target.askFriend = finder.castView((View) finder.findRequiredView(source, R.id.mock_score_ask_friend,
                "field 'askFriend'"),
                R.id.mock_score_ask_friend, "field 'askFriend'");
        target.stateGifView = finder.castView((View) finder.findRequiredView(source, R.id.state_gif,
                "field 'stateGifView'"),
                R.id.state_gif, "field 'stateGifView'");
    }

    @Override
    public void unbind(T target) {
        // Run from ButterKnife.unbind in the fragment's onDestroyView; the fields are null until
        // the next bind.
        target.fragmentMockScoreList = null;
        target.listView_share = null;
        target.askFriend = null;
        target.stateGifView = null;

    }
}
