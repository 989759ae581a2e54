/*
 * Turns a linear group of CheckableView children into a single-choice or multi-choice group. A
 * hierarchy-change forwarder hooks each CheckableView child as it is added, giving it an id if it
 * has none, and unhooks it on removal. It still passes those events on to any listener set from
 * outside. When a child's check state changes, the shared callback records it in a map from child
 * index to view id. In single mode it also unchecks the previous child, and it then reports the
 * checked indices to the OnCheckedChangeListener. A suppressCallback flag blocks the nested
 * callbacks that these programmatic check changes cause.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class SubmitLayout extends LinearLayout {

    private CheckableView.OnCheckListener checkListener;

    /**
     * View id of the child that changed last, or -1 before any change. In single mode this is the
     * child to uncheck when another one is checked.
     */
    @IdRes private int checkedId = -1;

    /**
     * True while this class changes children itself, so CheckChangeListener ignores the callbacks
     * those changes trigger.
     */
    private boolean suppressCallback = false;

    private HierarchyChangeForwarder hierarchyListener;
    /**
     * Keys are child indices and values are the view ids of checked children. The keys are what
     * the listener receives.
     */
    private SparseArray<Integer> checkedIds = new SparseArray<>();
    /**
     * 2 selects multi-choice; any other value, including the default 1, behaves as single-choice.
     */
    private int checkMode = 1;
    private ArrayList<Integer> checkedIdList = new ArrayList<>();

    private OnCheckedChangeListener listener = null;

    public SubmitLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        init();
    }

    public SubmitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        checkListener = new CheckChangeListener();
        // Installed through super so the forwarder holds the real listener slot. The overridden
        // setter below only swaps the forwarder's delegate.
        super.setOnHierarchyChangeListener(hierarchyListener = new HierarchyChangeForwarder());
    }

    private void setChildChecked(int id, boolean check) {
        View child = findViewById(id);
        if (child instanceof CheckableView) {
            ((CheckableView) child).setCheck(check);
        }
    }

    /**
     * Runs with the id of a child whose state has just changed, after the child already holds its
     * new state. isCheck therefore reads the result rather than deciding it.
     */
    private void setCheckedId(@IdRes int index) {

        View list = findViewById(index);
        if (list instanceof CheckableView) {
            CheckableView item  = (CheckableView) list;
            boolean       check = item.isCheck();

            int position = indexOfChild(item);
            // Multi mode adds or removes just this index. Single mode empties the map first, so at
            // most this child remains. Example: in single mode, checking index 2 while index 0 is
            // checked leaves only the entry for index 2.
            if (checkMode == 2) {
                if (check) {
                    checkedIds.put(position, index);
                } else {
                    checkedIds.remove(position);
                }
            } else {
                checkedIds.clear();
                if (check) {
                    checkedIds.put(position, index);
                }
            }

            if (checkMode == 2) {
                // Any callback this fires is ignored, because CheckChangeListener set
                // suppressCallback before calling here.
                setChildChecked(index, check);
            } else {
                // Unchecking the previous child also fires its callback, which is ignored for the
                // same reason, so the map keeps only the new child.
                if (index != checkedId) {
                    setChildChecked(checkedId, false);
                }
            }
        }

        // checkedId moves to this id even when the child was just unchecked or is not a
        // CheckableView.
        checkedId = index;
        if (listener != null) {
            // The same list object is cleared and refilled on each change, so a listener that
            // keeps the reference will see later contents. Indices come out in ascending order
            // because SparseArray keeps its keys sorted.
            checkedIdList.clear();
            int size = checkedIds.size();
            for (int i = 0; i < size; i++) {
                int key = checkedIds.keyAt(i);
                checkedIdList.add(key);
            }
            listener.onCheckedChanged(this, checkedId, checkedIdList);
        }

    }

    @Override
    public void addView(View child) {
        if (child instanceof CheckableView) {
            final CheckableView button = (CheckableView) child;
            button.isCheck();
        }
        super.addView(child);
    }

    /**
     * <p>Clears the selection. When the selection is cleared, no child
     * in this group is checked.</p>
     */
    public void clearChecked() {
        // Unchecking runs with callbacks suppressed, so a clear makes no listener call. checkedId
        // is left unchanged.
        suppressCallback = true;
        for (int i = 0; i < checkedIds.size(); i++) {
            int key = checkedIds.valueAt(i);
            View view = findViewById(key);
            if (view instanceof CheckableView) {
                ((CheckableView) view).setCheck(false);
            }
        }
        suppressCallback = false;
        checkedIds.clear();
        checkedIdList.clear();
    }

    public void setCheckMode(int mode) {
        checkMode = mode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Checks the child while callbacks are suppressed, then records and reports it through
        // setCheckedId, as the callback would otherwise have done.
        if (checkedId != -1) {
            // Set the child without cascading a callback.
            suppressCallback = true;
            setChildChecked(checkedId, true);
            suppressCallback = false;
            setCheckedId(checkedId);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // Overridden so an outside listener cannot replace the forwarder. The outside listener is
        // called after the forwarder's own handling.
        hierarchyListener.delegate = listener;
    }

    @SuppressWarnings("UnusedDeclaration")
    public interface OnCheckedChangeListener {
        /**
         * <p>Called when the check state of a child has changed.</p>
         *
         * @param group      the group in which the check state has changed
         * @param checkedId  the id of the child whose check state has changed
         * @param checkItems the positions of the checked children
         */
        public void onCheckedChanged(SubmitLayout group, @IdRes int checkedId, ArrayList<Integer> checkItems);
    }

    private class CheckChangeListener implements CheckableView.OnCheckListener {

        @Override
        public void onCheckChanged(@NotNull CheckableView view, boolean check) {
            // The flag is held while setCheckedId runs, so the check changes it makes on other
            // children cannot recurse into this method.
            if (suppressCallback) {
                return;
            }

            suppressCallback = true;

            final int id = view.getId();

            setCheckedId(id);
            suppressCallback = false;
        }
    }

    private class HierarchyChangeForwarder implements OnHierarchyChangeListener {
        private OnHierarchyChangeListener delegate;

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct CheckableView children are wired up. The generated id is what the map
            // and callbacks use to find the child again.
            if (parent == SubmitLayout.this && (child instanceof CheckableView)) {
                int id = child.getId();
                // generates an id if it's missing
                if (id == View.NO_ID) {
                    id = View.generateViewId();
                    child.setId(id);
                }
                ((CheckableView) child).setOnCheckListener(checkListener);
            }

            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == SubmitLayout.this && (child instanceof CheckableView)) {
                ((CheckableView) child).setOnCheckListener(null);
            }

            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }
    }
}
