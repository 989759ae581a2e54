package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.ui.search.SearchDialog;

/** The search screen: a caller's page hears what was searched, or suggests words as they are typed. */
@RunWith(RobolectricTestRunner.class)
public class MoreSearchScreensTest {

    /** A caller's result page: it keeps what was searched. */
    public static class ResultPage extends Fragment implements SearchDialog.ResultListener {
        final List<String> searched = new ArrayList<>();

        @Override
        public void onResultSubmitted(String keyword) {
            searched.add(keyword);
        }
    }

    /** A caller's suggestion page: it suggests the words holding what is typed. */
    public static class SuggestionPage extends Fragment implements SearchDialog.SuggestionListener {
        final List<String> submitted = new ArrayList<>();

        @Override
        public void onKeywordChanged(String keyword) {
            List<String> words = new ArrayList<>();
            for (String word : Arrays.asList("倒车入库", "侧方停车", "倒车雷达")) {
                if (!keyword.isEmpty() && word.contains(keyword)) {
                    words.add(word);
                }
            }
            SearchDialog.autoComplete(getActivity(), Arrays.asList(keyword), words);
        }

        @Override
        public void onKeywordSubmitted(String keyword) {
            submitted.add(keyword);
        }
    }

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    static SearchDialog open(Fragment page, String hint) {
        Activity from = PracticeScreensTest.from();
        SearchDialog.show(from, page, hint);
        SearchDialog dialog = Robolectric.buildActivity(SearchDialog.class, shadowOf(from).getNextStartedActivity()).setup().get();
        Screens.settle(300);
        return dialog;
    }

    @Test
    public void searchedWordGoesToTheCallersPageAndABlankOneDoesNot() {
        ResultPage page = new ResultPage();
        SearchDialog dialog = open(page, "搜索题目");
        EditText input = dialog.findViewById(R.id.dialog_search_input);
        assertEquals("搜索题目", input.getHint().toString());

        input.setText("   ");
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_search_keyword_tip_layout).getVisibility());
        input.setText("倒车");
        assertEquals("搜索：“倒车”", ((TextView) dialog.findViewById(R.id.dialog_search_keyword)).getText().toString());
        dialog.findViewById(R.id.dialog_search_keyword).performClick();
        assertEquals(Arrays.asList("倒车"), page.searched);

        dialog.findViewById(R.id.dialog_search_cancel).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void typedWordsAreCompletedFromTheCallersSuggestions() {
        SuggestionPage page = new SuggestionPage();
        SearchDialog dialog = open(page, null);
        EditText input = dialog.findViewById(R.id.dialog_search_input);
        assertEquals("搜索", input.getHint().toString());
        input.setText("倒车");
        Screens.settle(200);
        PopupWindow popup = popup(dialog);
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("倒车雷达", ((TextView) row).getText().toString());
        row.performClick();
        assertEquals(Arrays.asList("倒车雷达"), page.submitted);
        assertEquals("倒车雷达", input.getText().toString());
    }

    /** The screen's word list under the input (a popup window, which no view tree holds). */
    static PopupWindow popup(SearchDialog dialog) {
        try {
            java.lang.reflect.Field field = SearchDialog.class.getDeclaredField("popupWindow");
            field.setAccessible(true);
            return (PopupWindow) field.get(dialog);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
