package cn.branonex.drivingtest.ui.search;

import androidx.fragment.app.Fragment;

import java.util.ArrayDeque;
import java.util.Deque;

/** The pages of the search screen, newest on top, each with the hint of its input. */
final class SearchFragmentStack {
    private static final SearchFragmentStack INSTANCE = new SearchFragmentStack();

    private final Deque<Fragment> fragments = new ArrayDeque<>();
    private final Deque<String> hints = new ArrayDeque<>();

    private SearchFragmentStack() {
    }

    static SearchFragmentStack getInstance() {
        return INSTANCE;
    }

    void push(Fragment fragment, String hint) {
        fragments.push(fragment);
        hints.push(hint == null ? "" : hint);
    }

    /** The page on top, or null. */
    Fragment peek() {
        return fragments.peek();
    }

    /** Drops the page on top and returns the one under it, now on top (null when none is left). */
    Fragment pop() {
        if (!fragments.isEmpty()) {
            fragments.pop();
            hints.pop();
        }
        return fragments.peek();
    }

    String getCurrentHint() {
        return hints.peek();
    }

    int size() {
        return fragments.size();
    }

    void clear() {
        fragments.clear();
        hints.clear();
    }
}
