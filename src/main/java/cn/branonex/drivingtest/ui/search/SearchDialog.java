/*
 * An activity that shows a search box above a stack of fragments and forwards what the user types
 * to whichever fragment is on top. The static show/showForResult methods put a fragment on the
 * shared SearchFragmentStack singleton before starting the activity, because onCreate, through
 * init and pushFragment, reads the stack's top to fill the content area. The top fragment becomes
 * resultListener if it implements ResultListener, otherwise suggestionListener if it implements
 * SuggestionListener. Each text change either shows a tappable "search" tip row or asks
 * suggestionListener for suggestions, which can come back through autoComplete as a dropdown list.
 * Submits go through keywordView's click handler, and finish empties the shared stack.
 */
package cn.branonex.drivingtest.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.widget.text.ForumEditText;
import cn.branonex.drivingtest.widget.text.ForumTextView;

import common.view.holder.adapter.BaseHolderAdapter;
import common.view.holder.annotation.BindLayout;
import common.view.holder.annotation.BindView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 带有自动补全功能的搜索界面
 */
public final class SearchDialog extends BaseActionBarActivity {

    // 关键词提示
    public interface SuggestionListener {
        /**
         * 关键词变化
         *
         * @param keyword 输入的关键词
         */
        void onKeywordChanged(String keyword);

        /**
         * [点击搜索]
         *
         * @param keyword 输入的关键词
         */
        void onKeywordSubmitted(String keyword);
    }

    // 关键词搜索结果
    public interface ResultListener {
        /**
         * [点击搜索]
         *
         * @param keyword 输入的关键词
         */
        void onResultSubmitted(String keyword);
    }
    // 默认搜索关键词 - 搜索
    private static final String DEFAULT_HINT = "搜索";

    // 弹出Dialog的键
    private static final String EXTRA_HINT = "extra_hint";
    // 请求的识别码
    public static final int REQUEST_CODE = 1000;
    /**
     * Read from the launching intent in init; null when the extra is absent, which setKeywordHint
     * turns into the default hint.
     */
    private String initialHint;

    /**
     * Resolved in init from the theme's window animation style, and 0 when the theme has none.
     * finish passes both to overridePendingTransition.
     */
    private int closeEnterAnimRes;
    private int closeExitAnimRes;

    private FragmentManager fragmentManager;
    private ForumEditText inputEditText;// 输入框

    private View clearView;// 输入框里的删除图标
    private View cancelView;// 取消搜索

    // 当前搜索的关键词提示
    private TextView keywordView;
    private View keywordTipLayout;

    private View searchBgView;// 搜索框背景
    private View backView;// 退回
    /**
     * Set when the shown fragment implements ResultListener. It is reset to null in finish and at
     * the start of popBackFragment.
     */
    private ResultListener resultListener;// 关键词搜索结果
    // 退出搜索界面
    private View dismissBgView;// 背景点击退出
    /**
     * Set in pushFragment and popBackFragment and not cleared by any code here, so it keeps
     * pointing at the last SuggestionListener fragment shown.
     */
    private SuggestionListener suggestionListener;// 关键词提示
    /**
     * Created lazily together with listView on the first autoComplete call and reused after that.
     */
    private PopupWindow popupWindow;// 搜索单词提示框
    private ListView listView;// 搜索单词提示
    private View topView;// 顶部的布局
    private AutoCompleteAdapter adapter;// 搜索单词提示的适配器
    private InputMethodManager inputMethodManager;

    /**
     * Kept in a field so a suggestion row's click handler can detach it around setText and attach
     * it again.
     */
    private TextWatcher textWatcher;// 键入变化监听

    /**
     * 自动补全提示
     *
     * @param activity 当前界面
     * @param highlightWords 需要高亮的关键词汇
     * @param suggestions 提示的单词
     */
    public static void autoComplete(Activity activity, final List<String> highlightWords, final List<String> suggestions) {
        // Does nothing for an activity that is not a SearchDialog, or before initView has found
        // the input field. This lets a fragment call it without knowing its host.
        if (activity instanceof SearchDialog) {
            SearchDialog searchDialog = (SearchDialog) activity;
            if (searchDialog.inputEditText == null)// 空值检查
                return;
            // The list and its adapter are built only once. Later calls reuse them and only swap
            // the data.
            if (searchDialog.listView == null) {
                searchDialog.listView = new ListView(activity);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                searchDialog.listView.setVerticalScrollBarEnabled(true);
                searchDialog.listView.setCacheColorHint(Color.TRANSPARENT);
                searchDialog.listView.setDivider(new ColorDrawable(activity.getResources().getColor(R.color.divider)));
                searchDialog.listView.setDividerHeight(1);
                searchDialog.listView.setSelector(R.drawable.selector_list_item);
                searchDialog.listView.setBackgroundColor(activity.getResources().getColor(R.color.white));
                searchDialog.listView.setLayoutParams(lp);

                searchDialog.adapter = new AutoCompleteAdapter(searchDialog);
                searchDialog.listView.setAdapter(searchDialog.adapter);
            }
            // The popup wraps the same listView. INPUT_METHOD_NEEDED keeps the keyboard usable
            // while the dropdown is open.
            if (searchDialog.popupWindow == null) {
                searchDialog.popupWindow = new PopupWindow(searchDialog.listView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                searchDialog.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);// 需要输入法
                searchDialog.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 跟随软键盘
            }
            // Highlight words are replaced before the items change, so rows bound afterwards use
            // the new set.
            searchDialog.adapter.setHighlightKeywords(highlightWords);
            searchDialog.adapter.clear();
            // A null or empty suggestion list empties the list and closes the popup. For example,
            // ["car", "cart"] fills two rows and opens the popup under topView.
            if (suggestions != null && suggestions.size() > 0) {
                searchDialog.adapter.updateItems(suggestions);
                searchDialog.popupWindow.showAsDropDown(searchDialog.topView);
            } else {
                searchDialog.adapter.notifyDataSetChanged();
                searchDialog.popupWindow.dismiss();
            }
        }
    }

    /**
     * 自动补全
     */
    private static class AutoCompleteAdapter extends BaseHolderAdapter<String, AutoCompleteHolder> {
        // 需要高亮的关键词汇
        private Set<String> highlightKeywords = new HashSet<>();

        /**
         * The context must be the SearchDialog itself, because each row's click handler casts
         * getContext() to SearchDialog.
         */
        public AutoCompleteAdapter(Context context) {
            super(context, AutoCompleteHolder.class);
        }

        /**
         * Binds one suggestion per row. The position is captured so the click handler fetches the
         * same item later.
         */
        @Override
        public void populateHolder(final int position, View convertView, ViewGroup parent, String model, AutoCompleteHolder holder) {
            // [设置需要高亮处理的关键词汇]
            holder.textView.setHighlightKeyword(highlightKeywords);
            holder.textView.setText(model);
            // Closes the popup and submits the chosen item first, then puts the item into the
            // input with the watcher removed. Without that, setText would fire onTextChanged, call
            // onKeywordChanged again and could reopen the suggestions.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // [关闭提示]
                    ((SearchDialog) getContext()).popupWindow.dismiss();
                    // [直接搜索]
                    ((SearchDialog) getContext()).suggestionListener.onKeywordSubmitted(getItem(position));
                    // [不触发文本变化监听器]
                    ((SearchDialog) getContext()).inputEditText.removeTextChangedListener(((SearchDialog) getContext()).textWatcher);
                    ((SearchDialog) getContext()).inputEditText.setText(getItem(position));
                    ((SearchDialog) getContext()).inputEditText.addTextChangedListener(((SearchDialog) getContext()).textWatcher);
                }
            });

        }

        /**
         * Clears the old words before adding, so a null list leaves no highlighting. Duplicate
         * words collapse into one set entry.
         */
        public void setHighlightKeywords(List<String> keywords) {
            this.highlightKeywords.clear();
            // [为空判断]
            if (keywords == null)
                return;
            // [合并关键词汇]
            this.highlightKeywords.addAll(keywords);
        }
    }

    /**
     * 自动补全
     */
    @BindLayout(R.layout.row_search_autocomplete_tv)
    public static class AutoCompleteHolder {
        // 自动补全
        @BindView(R.id.autocomplete_tv)
        public ForumTextView textView;

    }

    // [初始化视图事件]
    private void initEvent() {
        // 初始化时,使用默认的搜索关键词
        setKeywordHint(initialHint);
        // 清除输入框
        clearView.setOnClickListener(new View.OnClickListener() {
            // Setting empty text goes through the text watcher's empty branch, which hides the
            // clear button, the tip row and the popup.
            @Override
            public void onClick(View v) {
                // [清空输入框]
                inputEditText.setText("");
            }
        });
        // 隐藏搜索界面
        cancelView.setOnClickListener(new View.OnClickListener() {
            // Focus and the keyboard are dropped before finish. finish itself closes the popup and
            // clears the fragment stack.
            @Override
            public void onClick(View v) {
                inputEditText.clearFocus();
                hideKeyboard();
                finish();
            }
        });
        // 点击关键词搜索
        keywordView.setOnClickListener(new View.OnClickListener() {
            // This is the single submit path; the editor action reaches it through performClick.
            // Both listeners are called when both are set, each with the trimmed text. Blank text
            // submits nothing, but the tip row is still hidden and reset and the keyboard is
            // hidden.
            @Override
            public void onClick(View v) {
                // [非空判断]
                if (!TextUtils.isEmpty(inputEditText.getOriginalText().toString().trim())) {
                    // [搜索结果页面直接搜索]
                    if (resultListener != null) {
                        resultListener.onResultSubmitted(inputEditText.getOriginalText().toString().trim());
                    }
                    // [关键词提示页面直接搜索]
                    if (suggestionListener != null) {
                        suggestionListener.onKeywordSubmitted(inputEditText.getOriginalText().toString().trim());
                    }
                }
                // 隐藏
                keywordTipLayout.setVisibility(View.GONE);
                // [重置文本]
                keywordView.setText("");
                // [隐藏键盘]
                hideKeyboard();
            }
        });
        // 返回上一层
        backView.setOnClickListener(new View.OnClickListener() {
            // Same as the hardware back path, but it pops without checking the stack size.
            @Override
            public void onClick(View v) {
                popBackFragment();
            }
        });
        // 输入框
        // [搜索界面初始化时即获得焦点]
        inputEditText.requestFocus();
        // [添加内容变化监听]
        textWatcher = new TextWatcher() {
            // The watcher reacts only in onTextChanged. Whitespace-only input counts as empty
            // because every check uses the trimmed text.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // [变更为空]
                if ("".equals(s.toString().trim())) {
                    // 隐藏清除按钮
                    clearView.setVisibility(View.GONE);
                    // 隐藏提示
                    keywordTipLayout.setVisibility(View.GONE);
                    // [清空搜索关键词]
                    keywordView.setText("");
                    // An empty keyword is still sent to the suggestion listener, so it can react
                    // to the cleared field.
                    if (suggestionListener != null) {
                        suggestionListener.onKeywordChanged(s.toString().trim());
                    }
                    // [隐藏搜索的单词提示]
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                } else {
                    // 展示清除按钮
                    clearView.setVisibility(View.VISIBLE);
                    // The tip row appears only when no fragment listens for suggestions. Otherwise
                    // the keyword goes to the listener and the tip row stays as it is.
                    if (suggestionListener == null) {
                        // 展示关键词提示
                        if (keywordTipLayout.getVisibility() == View.GONE) {
                            keywordTipLayout.setVisibility(View.VISIBLE);
                        }
                        // 当前输入框的关键词
                        keywordView.setText(Html.fromHtml(String.format("搜索：“<font color=\'#008D31\'>%s</font>”", TextUtils.htmlEncode(s.toString().trim()))));
                    } else {
                        // [获取搜索提示]
                        suggestionListener.onKeywordChanged(s.toString().trim());
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // Attached only after requestFocus and the field assignment, so no row click can detach a
        // null watcher.
        inputEditText.addTextChangedListener(textWatcher);
        // 监听界面提交事件
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Handles the keyboard's search action and IME_NULL, which comes from an Enter key.
            // The popup closes for either. Returns true only when non-blank text was submitted,
            // and false lets the default handling run.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_NULL) {
                    // 搜索的单词提示框消失
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }

                    if (!TextUtils.isEmpty(v.getText().toString().trim())) {
                        // [清除焦点]
                        inputEditText.clearFocus();
                        // 提交搜索
                        keywordView.performClick();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    // [初始化视图]
    private void initView() {
        // 搜索背景
        searchBgView = findViewById(R.id.dialog_search_bg);
        // 退出搜索
        dismissBgView = findViewById(R.id.click_dismiss_bg);
        // 顶部布局
        topView = findViewById(R.id.dialog_top_view);
        // 返回上一层
        backView = findViewById(R.id.dialog_search_back);
        // 输入框
        inputEditText = findViewById(R.id.dialog_search_input);
        // Returning false from onCreateActionMode stops the cut/copy/paste action mode from
        // starting in the input. The callback API needs API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 禁用文本选择菜单
            inputEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        }
        // 清除输入框
        clearView = findViewById(R.id.dialog_search_clear);
        // 取消搜索
        cancelView = findViewById(R.id.dialog_search_cancel);
        // 关键词提示
        keywordView = findViewById(R.id.dialog_search_keyword);
        // All views here must be found before initEvent attaches listeners and before pushFragment
        // touches backView.
        keywordTipLayout = findViewById(R.id.dialog_search_keyword_tip_layout);

    }

    /**
     * 在当前搜索界面中展示新的Fragment
     *
     * @param activity  当前界面
     * @param fragment  要展示的Fragment
     * @param hint      关键词提示
     */
    public static void push(Activity activity, Fragment fragment, String hint) {
        // Does nothing unless called with a SearchDialog. The fragment is stacked first, so
        // pushFragment picks it up with peek.
        if (activity instanceof SearchDialog) {
            SearchDialog searchDialog = (SearchDialog) activity;
            SearchFragmentStack.getInstance().push(fragment, hint);
            searchDialog.setKeywordHint(hint);
            searchDialog.pushFragment();
        }
    }

    /**
     * 弹出搜索框
     *
     * @param context  当前界面
     * @param fragment 要展示的Fragment
     * @param hint     关键词提示
     */
    public static void show(Activity context, Fragment fragment, String hint) {
        // The push must happen before startActivity, because the new activity reads the stack top
        // during onCreate.
        SearchFragmentStack.getInstance().push(fragment, hint);
        Intent intent = new Intent(context, SearchDialog.class);
        intent.putExtra(EXTRA_HINT, hint);
        context.startActivity(intent);
    }

    /**
     * 弹出搜索框
     * <p/>
     * 返回时需要获取返回的结果
     *
     * @param context  当前界面
     * @param fragment 要展示的Fragment
     * @param hint     关键词提示
     */
    public static void showForResult(Activity context, Fragment fragment, String hint) {
        // Uses the fixed REQUEST_CODE of 1000, so the caller's onActivityResult can tell this
        // launch apart.
        SearchFragmentStack.getInstance().push(fragment, hint);
        Intent intent = new Intent(context, SearchDialog.class);
        intent.putExtra(EXTRA_HINT, hint);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 弹出搜索框
     *
     * @param context     当前界面
     * @param fragment    要展示的Fragment
     * @param hint        关键词提示
     * @param requestCode 请求的识别码
     */
    public static void showForResult(Activity context, Fragment fragment, String hint, int requestCode) {
        SearchFragmentStack.getInstance().push(fragment, hint);
        Intent intent = new Intent(context, SearchDialog.class);
        intent.putExtra(EXTRA_HINT, hint);
        context.startActivityForResult(intent, requestCode);
    }

    // 隐藏键盘
    private void hideKeyboard() {
        // Skipped before initView; inputMethodManager is set earlier in init.
        if (inputEditText != null) {
            inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }
    }

    // 展示键盘
    private void showKeyboard() {
        // SHOW_FORCED keeps the keyboard up even though the field gained focus by code rather than
        // by a tap.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Hides the background and popup, drops resultListener and empties the shared stack, so the
     * next show starts with only its own fragment. The transition is overridden after super.finish
     * so the theme's close animations play.
     */
    @Override
    public void finish() {
        // 隐藏搜索背景
        searchBgView.setVisibility(View.GONE);
        // 关闭搜索单词提示框
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        //[复位]
        resultListener = null;
        // 清空Fragment栈
        SearchFragmentStack.getInstance().clear();
        super.finish();
        overridePendingTransition(closeEnterAnimRes, closeExitAnimRes);
    }


    /**
     * 初始化
     */
    public void init() {
        // [动画默认设置]
        int[] attrs = new int[]{android.R.attr.windowAnimationStyle};
        // Two-step lookup: first the theme's windowAnimationStyle resource, then the close
        // enter/exit animations inside that style. Any value that is missing becomes 0.
        TypedArray ta = getTheme().obtainStyledAttributes(attrs);
        int windowAnimationStyleResId = ta.getResourceId(0, 0);
        ta.recycle();
        // [关闭动画]
        attrs = new int[]
                {
                        android.R.attr.activityCloseEnterAnimation,
                        android.R.attr.activityCloseExitAnimation
                };
        ta = getTheme().obtainStyledAttributes(windowAnimationStyleResId, attrs);
        closeEnterAnimRes = ta.getResourceId(0, 0);
        closeExitAnimRes = ta.getResourceId(1, 0);
        ta.recycle();

// [Fragment管理器]
        fragmentManager = getSupportFragmentManager();
// [输入法管理]
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
// [初始化]
        initialHint = getIntent().getStringExtra(EXTRA_HINT);
        // Order matters. initView finds the views that pushFragment and setKeywordHint use.
        // initEvent runs last, so its setKeywordHint(initialHint) overrides the hint pushFragment
        // set from the stack.
        initView();
        pushFragment();
        showKeyboard();
        initEvent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded, to the fragment currently at the stack top.
        if (resultCode == Activity.RESULT_OK) {
            SearchFragmentStack.getInstance().peek().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // With two or more stacked fragments, back steps to an earlier one. With one left, the
        // default behaviour finishes the activity through the overridden finish.
        if (SearchFragmentStack.getInstance().size() > 1) {
            // [返回上级Fragment页面]
            popBackFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_search);
        init();
    }

    /**
     * 返回上一层
     */
    public void popBackFragment() {
        // The fragment pop returns is the one shown. A null return leaves the screen as it is. The
        // hint is then taken from the stack's current hint after the pop.
        Fragment backFragment = SearchFragmentStack.getInstance().pop();
        if (backFragment != null) {
            // resultListener is reset first. A ResultListener fragment leaves
            // suggestionListener at whatever an earlier fragment set.
            resultListener = null;
            // ResultListener is checked first, so a fragment that implements both interfaces only
            // becomes resultListener.
            if (backFragment instanceof ResultListener) {
                // [设置搜索结果监听]
                resultListener = ((ResultListener) backFragment);
            } else if (backFragment instanceof SuggestionListener) {
                // [设置关键词提示监听]
                suggestionListener = (SuggestionListener) backFragment;
            }
            // [关键词提示]
            setKeywordHint(SearchFragmentStack.getInstance().getCurrentHint());

            // replace keeps a single fragment in the content container. The older ones live only
            // in SearchFragmentStack.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.dialog_search_content, backFragment);
            transaction.commit();
            // The back button is hidden once one or no fragment remains, matching onBackPressed's
            // threshold.
            if (SearchFragmentStack.getInstance().size() <= 1) {
                // [隐藏退回]
                backView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 展示当前的Fragment
     */
    public void pushFragment() {
        // Shows the stack top without removing it. Like popBackFragment, it rebinds the listeners
        // and hint from that fragment.
        Fragment fragment = SearchFragmentStack.getInstance().peek();
        if (fragment != null) {
            if (fragment instanceof ResultListener) {
                // [设置搜索结果监听]
                resultListener = ((ResultListener) fragment);
            } else if (fragment instanceof SuggestionListener) {
                // [设置关键词提示监听]
                suggestionListener = (SuggestionListener) fragment;
            }
            // [关键词提示]
            setKeywordHint(SearchFragmentStack.getInstance().getCurrentHint());

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.dialog_search_content, fragment);
            fragmentTransaction.commit();
            // This method only ever shows the back button. Hiding it is left to popBackFragment.
            if (SearchFragmentStack.getInstance().size() > 1) {
                // [展示退回]
                backView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * [关键词汇]
     *
     * @param hint 关键词提示, 为空时使用默认提示
     */
    public void setKeywordHint(String hint) {
        // Sets the hint on inputEditText, so it can only run after initView has found that field.
        if (!TextUtils.isEmpty(hint)) {
            inputEditText.setHint(hint);
        } else {
            inputEditText.setHint(DEFAULT_HINT);
        }
    }
}
