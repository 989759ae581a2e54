/*
 * Base fragment for reordering and deleting grid items by drag. A DragScrollView reports press,
 * release, click and drag start through listeners, and onDragTouch handles the moves and the
 * release of an active drag. Starting a drag adds a floating dragView to the activity window at
 * the item's screen position and then hides the real item. Each move repositions that window view;
 * when its centre enters another non-fixed slot, the items in between are animated into their new
 * slots and the shared items list is reordered. On release, the item is either deleted when
 * dropped over the delete bar, or its overall move is passed to the controller; refreshItems must
 * first point items at the layout's list.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.drag;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ui.chelunhui.widget.ScrollViewContainer;
import com.dratetia.libraries.clcommunity.utils.anim.AnimatorPath;
import com.dratetia.libraries.clcommunity.utils.anim.PathEvaluator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DragTableViewFragment<T> extends Fragment{

    protected DragTableLayout<T> dragTableLayout;
    protected View rootView;

    public WindowManager.LayoutParams dragLayoutParams;           //drag部分view的布局信息
    private View dragView;                          //正在拖拽的view
    public WindowManager windowManager;             //操作dragView的窗口

    protected DragScrollView dragScrollView;
    private ScrollViewContainer scrollViewContainer;
    protected ImageView deleteView;
    /**
     * Pixel shift on both axes between an item's screen position and its floating copy; onCreate
     * replaces it with a dimension resource.
     */
    protected int itemMargin = 30;
    protected int screenWidth;

    private Handler handler = new Handler();//用来延时隐藏被拖拽的item
    /**
     * Distance from the dragged item's top-left corner to the touch point, so the floating view
     * keeps the same spot under the finger.
     */
    private int touchOffsetX;  //触摸事件x偏移
    private int touchOffsetY;
    private boolean inDeleteZone;
    /**
     * Index the dragged item had when the drag started; toIndex is the last slot it was swapped
     * into, and both go to the controller on release.
     */
    private int fromIndex;
    private int toIndex;
    /**
     * Index of the item whose animator is being built; each listener copies it when it is created,
     * because the loop changes it.
     */
    private int animIndex;

    /**
     * tempItemA holds the target slot's coordinates during a move; tempItemB is the pressed or
     * dragged item whose view onPressRelease restores.
     */
    private DragViewItem<T> tempItemA;
    private DragViewItem<T> tempItemB;

    private Animation animateIn;
    private Animation animateOut;
    private List<DragViewItem<T>> items = new ArrayList<>();
    /**
     * Animators still in flight, keyed by item, so a new move can cancel an item's animator and
     * restart it from its current animated position.
     */
    private Map<DragViewItem<T>, Animator> animators = new HashMap<>();

    private DragViewItem<T> draggedItem = null;
    private int deleteBarHeight;//删除bar高度
    private int statusBarHeight;//通知bar高度

    //整个view的初始化方法
    protected abstract void initViews();

    //创建拖拽时跟随手指的view
    protected abstract View createDragView();

    //按下item时调用
    protected abstract void onDragStart(View item);

    //item放下或松开时还原
    protected abstract void restoreItemView(View item);

    //拖拽结束时调用
    protected void onDragEnd() {}

    //点击事件
    protected void onItemClick(int position, View view) {}

    //根据被拖拽的item设置拖拽view
    protected abstract void onCreateDragView(View dragView, DragViewItem<T> item, WindowManager.LayoutParams layoutParams);

    //移动
    protected abstract void onItemMoved(int fromPosition, int toPosition);

    //删除
    protected abstract void onItemDeleted(int position, T dragItem);

    //layout
    protected abstract int getLayoutResId();

    // 查找触摸位置上的item
    private DragViewItem<T> findItemAt(boolean ignoreDraggedItem, float x, float y) {
        // Refreshes every item's screen position before hit-testing, since scrolling moves the
        // views. With the flag set, fixed items are skipped. Returns the last match, or null when
        // the point is on no item.
        DragViewItem<T> result = null;
        for (int i = 0; i < items.size(); i++) {
            int[] loc = new int[2];
            items.get(i).getView().getLocationOnScreen(loc);
            items.get(i).setScreenX(loc[0]);
            items.get(i).setScreenY(loc[1]);
            if (ignoreDraggedItem) {
                if (items.get(i).isFixed() == false && items.get(i).containsTouch(x, y))
                    result = items.get(i);
            } else {
                if (items.get(i).containsTouch(x, y))
                    result = items.get(i);
            }
        }
        return result;
    }

    // 隐藏 draggedItem
    private void hideDraggedItem() {
        draggedItem.getView().setVisibility(View.INVISIBLE);
    }


    // 按下item
    private void onPressItem(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        DragViewItem<T> startDragItem = findItemAt(false, x, y);
        if (startDragItem == null) {
            return;
        }

        // Remembered so onPressRelease restores the same view.
        tempItemB = startDragItem;
        onDragStart(tempItemB.getView());
    }

    // 松开时还原
    private void onPressRelease() {
        if (tempItemB == null) {
            return;
        }
        restoreItemView(tempItemB.getView());
        tempItemB = null;
    }

    // 点击item
    private void onItemClicked(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        DragViewItem<T> clickedItem = findItemAt(false, x, y);
        if (clickedItem == null) {
            return;
        }
        // The index passed on is the item's position in items, which follows the reordering done
        // by drags.
        restoreItemView(clickedItem.getView());
        onItemClick(items.indexOf(clickedItem), clickedItem.getView());
    }

    // 进入拖动状态
    private void startDrag(MotionEvent event) {
        // Tells the container a drag has begun; this is undone below when no draggable item is
        // under the finger.
        if (scrollViewContainer != null) {
            scrollViewContainer.setDrag(true);
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Fixed items cannot be dragged, so the search skips them.
        draggedItem = findItemAt(true, x, y);

        if (draggedItem == null) {
            dragScrollView.setDrag(false);
            if (scrollViewContainer != null) {
                scrollViewContainer.setDrag(false);
            }
            return;
        }

        tempItemB = draggedItem;
        if (deleteView != null) {
            deleteView.startAnimation(animateIn);
        }
        // toIndex starts equal to fromIndex, so a release without any swap commits no move.
        fromIndex = items.indexOf(draggedItem);
        toIndex = fromIndex;

        //震动
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // A 50 ms vibration signals that the drag has started.
            vibrator.vibrate(50);
        }
        int[] loc = new int[2];
        draggedItem.getView().getLocationOnScreen(loc);

        // 求得偏移量
        touchOffsetX = x - loc[0];
        // Example: an item at screen x 300 touched at x 340 gives touchOffsetX 40, and the
        // floating view starts at 300 - itemMargin.
        touchOffsetY = y - loc[1];

        dragLayoutParams.x = loc[0] - itemMargin;
        dragLayoutParams.y = loc[1] - itemMargin;

        // The subclass fills the reused floating view for this item before it is added as its own
        // window.
        onCreateDragView(dragView, draggedItem, dragLayoutParams);
        // Adding dragView to the window is what marks a drag as running, since onDragTouch and
        // onDestroyView test its parent. The real item is hidden 100 ms later, after the copy is
        // on screen.
        windowManager.addView(dragView, dragLayoutParams);

        // 加短暂差
        handler.postDelayed(() -> hideDraggedItem(), 100);
    }

    // 删除selectedView
    private void deleteDraggedItem() {
        // Removes the data through the controller, then reports fromIndex, the index the item had
        // when the drag began, not its index after the moves.
        dragTableLayout.getController().removeItem(draggedItem.getData());
        onItemDeleted(fromIndex, draggedItem.getData());
    }

    // 修改列表中顺序
    private void moveItemInList(int from, int to) {
        // Removes and then inserts at to, so the item ends at index to: moving 1 to 3 in [a,b,c,d]
        // gives [a,c,d,b].
        DragViewItem<T> item = items.get(from);
        items.remove(from);
        items.add(to, item);
    }

    // 动画播放拖拽效果
    private void moveItemWithAnimation(int from, int to) {
        // Saves the target slot's coordinates before the loops overwrite them; the dragged item
        // takes them at the end.
        tempItemA = new DragViewItem<>();
        tempItemA.setLeft(items.get(to).getLeft());
        tempItemA.setTop(items.get(to).getTop());
        tempItemA.setScreenX(items.get(to).getScreenX());
        tempItemA.setScreenY((items.get(to).getScreenY()));

        // Moving forward, the items from from + 1 to to each take the slot one lower. The loop
        // runs downward so each item copies its neighbour's slot before that neighbour is
        // overwritten, and the last copy reads the dragged item's unchanged slot. For example,
        // from 0 to 2: item 2 takes slot 1, item 1 takes slot 0, and the dragged item takes slot
        // 2.
        if (from < to) {
            for (int i = to; i > from; i--) {
                animIndex = i;
                // An item already moving has its animator cancelled, and its new path starts from
                // its current animated position rather than its old slot.
                if (animators.get(items.get(i)) != null) {
                    animators.get(items.get(i)).cancel();
                }

                AnimatorPath valuesHolder = new AnimatorPath();
                if (items.get(i).getAnimLeft() == DragTableLayout.UNSET && items.get(i).getAnimTop() == DragTableLayout.UNSET)
                    valuesHolder.moveTo(items.get(i).getLeft(), items.get(i).getTop());
                else
                    valuesHolder.moveTo(items.get(i).getAnimLeft(), items.get(i).getAnimTop());
                valuesHolder.lineTo(items.get(i - 1).getLeft(), items.get(i - 1).getTop());
                // ObjectAnimator drives the item through its position setter, stepping along the
                // two-point path with PathEvaluator over 250 ms.
                ObjectAnimator animator = ObjectAnimator.ofObject(items.get(i), "position", new PathEvaluator(),
                        valuesHolder.getPoints().toArray());
                animator.setDuration(250);
                // The slot coordinates change at once; only the drawn position animates.
                items.get(i).setLeft(items.get(i - 1).getLeft());
                items.get(i).setTop(items.get(i - 1).getTop());
                items.get(i).setScreenX((items.get(i - 1).getScreenX()));
                items.get(i).setScreenY((items.get(i - 1).getScreenY()));

                animator.addListener(new Animator.AnimatorListener() {
                    // After moveItemInList, the item that was at index sits at index - 1, so the
                    // end handler finds it there and clears its animated coordinates, and onLayout
                    // then places it at its slot. A cancelled animator skips this, because a newer
                    // one owns the item.
                    int index = animIndex;
                    boolean cancelled;

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (cancelled) {
                            return;
                        }
                        if (index - 1 < items.size()) {
                            items.get(index - 1).setAnimLeft(DragTableLayout.UNSET);
                            items.get(index - 1).setAnimTop((DragTableLayout.UNSET));
                            animators.remove(items.get(index - 1));
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animators.put(items.get(i), animator);
            }
        } else if (from > to) {
            // Moving backward mirrors the forward case. The items from to up to from - 1 each take
            // the next slot, read in ascending order before being overwritten, and after the
            // reorder each one sits at index + 1.
            for (int i = to; i < from; i++) {
                animIndex = i;
                if (animators.get(items.get(i)) != null) {
                    animators.get(items.get(i)).cancel();
                }

                AnimatorPath valuesHolder = new AnimatorPath();
                if (items.get(i).getAnimLeft() == DragTableLayout.UNSET && items.get(i).getAnimTop() == DragTableLayout.UNSET)
                    valuesHolder.moveTo(items.get(i).getLeft(), items.get(i).getTop());
                else
                    valuesHolder.moveTo(items.get(i).getAnimLeft(), items.get(i).getAnimTop());
                valuesHolder.lineTo(items.get(i + 1).getLeft(), items.get(i + 1).getTop());
                ObjectAnimator animator = ObjectAnimator.ofObject(items.get(i), "position", new PathEvaluator(),
                        valuesHolder.getPoints().toArray());
                animator.setDuration(250);
                items.get(i).setLeft(items.get(i + 1).getLeft());
                items.get(i).setTop(items.get(i + 1).getTop());
                items.get(i).setScreenX((items.get(i + 1).getScreenX()));
                items.get(i).setScreenY((items.get(i + 1).getScreenY()));

                animator.addListener(new Animator.AnimatorListener() {
                    int index = animIndex;
                    boolean cancelled;

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (cancelled) {
                            return;
                        }
                        items.get(index + 1).setAnimLeft((DragTableLayout.UNSET));
                        items.get(index + 1).setAnimTop((DragTableLayout.UNSET));
                        animators.remove(items.get(index + 1));
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animators.put(items.get(i), animator);
            }
        }
        draggedItem.setLeft(tempItemA.getLeft());
        draggedItem.setTop(tempItemA.getTop());
        draggedItem.setScreenX((tempItemA.getScreenX()));
        draggedItem.setScreenY((tempItemA.getScreenY()));
        // The reorder comes after the coordinate updates, because both loops index the pre-move
        // order.
        moveItemInList(from, to);
        // Starts every animator that is not already running, including ones left from earlier
        // moves.
        for (Map.Entry<DragViewItem<T>, Animator> entry : animators.entrySet()) {
            if (!entry.getValue().isRunning()) {
                entry.getValue().start();
            }
        }
    }

    public void refreshItems() {
        // Takes the layout's own list, so reordering it here reorders the layout too. Because
        // rebuilds refill that same list, one call after the layout is set up is enough.
        items = dragTableLayout.getViewItems();
    }

    // 处理拖拽过程中的触摸事件
    public boolean onDragTouch(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // No attached floating view means no drag is in progress, so the event is consumed
                // and ignored.
                if (dragView.getParent() == null) {
                    return true;
                }
                // The status bar height is read once, from the top of the visible display frame; 0
                // means it has not been read yet.
                if (statusBarHeight == 0) {
                    Rect frame = new Rect();
                    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    statusBarHeight = frame.top;
                }

                int fingerX = (int) event.getX();
                int fingerY = (int) event.getY();
                // Applies the same touch offset and itemMargin as startDrag, so the floating view
                // follows the finger.
                dragLayoutParams.x = fingerX - touchOffsetX - itemMargin;
                dragLayoutParams.y = fingerY - touchOffsetY - itemMargin;

                // 在移动后更新布局
                windowManager.updateViewLayout(dragView, dragLayoutParams);
                // inDeleteZone is true only while the swap below runs, so this only stops
                // hit-testing for a call made during that swap.
                if (inDeleteZone) {
                    return true;
                } else {
                    if (deleteView != null) {
                        // A top edge above deleteBarHeight + statusBarHeight counts as over the
                        // delete bar. With 150 and 60 px, any top above 210 highlights the button
                        // and skips swapping.
                        if (fingerY - touchOffsetY < deleteBarHeight + statusBarHeight) {
                            deleteView.setImageResource(R.drawable.clcom_chelunhui_delete_btn_focus);
                            return true;
                        } else {
                            deleteView.setImageResource(R.drawable.clcom_chelunhui_delete_btn_normal);
                        }
                    }
                    // Centre of the dragged view, in the same coordinates as the slots, used to
                    // find the slot it covers.
                    int tempX = (fingerX - touchOffsetX) + draggedItem.getView().getWidth() / 2;
                    int tempY = (fingerY - touchOffsetY) + draggedItem.getView().getHeight() / 2;

                    // 查找拖拽view中心所在的item并交换位置
                    for (int i = 0; i < items.size(); i++) {
                        // The first non-fixed slot holding the centre becomes the new position. If
                        // it is the dragged item's own slot, from equals to and nothing moves.
                        if (items.get(i).isFixed() == false && items.get(i).containsPoint(tempX, tempY)) {
                            inDeleteZone = true;
                            moveItemWithAnimation(items.indexOf(draggedItem), i);
                            toIndex = i;
                            inDeleteZone = false;
                            return true;
                        }
                    }
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragView.getParent() == null) {
                    return true;
                }
                // onDragEnd runs on every release of an active drag, before the drop is judged.
                onDragEnd();//还原
                dragScrollView.setDrag(false);
                if (scrollViewContainer != null) {
                    scrollViewContainer.setDrag(false);
                }

                int touchY = (int) event.getY();
                // Removing the floating view ends the drag for later events. Cancelling the
                // pending hide means a release within 100 ms leaves the real item visible.
                windowManager.removeView(dragView);
                handler.removeCallbacksAndMessages(null);//取消所有任务
                if (deleteView != null) {
                    deleteView.startAnimation(animateOut);
                }
                //放下时判断
                if (deleteView != null && touchY - touchOffsetY < deleteBarHeight + statusBarHeight && touchY > statusBarHeight) {
                    // When dropped over the bar but below the status bar, the item is first
                    // animated to the last index so the others close its gap, then removed 300 ms
                    // later, after that 250 ms animation.
                    deleteView.setImageResource(R.drawable.clcom_chelunhui_delete_btn_normal);
                    moveItemWithAnimation(items.indexOf(draggedItem), items.size() - 1);
                    draggedItem.getView().getParent().requestLayout();//重新布局
                    new Handler().postDelayed(() -> deleteDraggedItem(), 300);
                } else {
                    // Otherwise the real item is restored, shown and laid out again at its final
                    // slot.
                    restoreItemView(draggedItem.getView()); // 在拖动完成时候还原
                    draggedItem.getView().setVisibility(View.VISIBLE);
                    if (draggedItem.getView().getParent() != null) {
                        draggedItem.getView().getParent().requestLayout();
                    } else {
                        draggedItem.getView().requestLayout();
                    }
                    // Only a drop in another slot reaches the controller. A drag from 0 whose last
                    // swap was into 2 calls moveItem(0, 2) once, however many swaps came between.
                    if (fromIndex != toIndex) {
                        dragTableLayout.getController().moveItem(fromIndex, toIndex);//最终位置
                        onItemMoved(fromIndex, toIndex);
                    }
                }
                return true;
        }
        return true;
    }

    public void setDeleteView(ImageView deleteView) {
        this.deleteView = deleteView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pixel shift between an item and its floating copy, read before any drag can start.
        itemMargin = getResources().getDimensionPixelSize(R.dimen.clcom_chelunhui_myforum_bg_margin);
        // 用来拖动item作为动态view使用
        windowManager = getActivity().getWindowManager();

        dragLayoutParams = new WindowManager.LayoutParams();//layout
        // Top-left gravity makes x and y offsets from the top-left, matching the coordinates from
        // getLocationOnScreen.
        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // A translucent format lets transparent parts of the copy show through, and with no window
        // animation it appears and vanishes at once.
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        dragLayoutParams.windowAnimations = 0;

        // Created once and reused by every drag.
        dragView = createDragView(); //要拖拽的view

        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Height of the delete bar, used by both the highlight test and the drop test.
        deleteBarHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.clcom_navigation_bar_item_height);//图标的高度

        //各种动画
        animateIn = AnimationUtils.loadAnimation(getActivity(), R.anim.clcom_translate_in_top);
        animateIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility follows the slide animations: the bar is shown when sliding in ends
                // and hidden when sliding out ends.
                deleteView.setVisibility(View.VISIBLE);
            }
        });
        animateOut = AnimationUtils.loadAnimation(getActivity(), R.anim.clcom_translate_out_top);
        animateOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                deleteView.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 整个fragment允许移动还是通过一个scrollview

        if (rootView == null) {
            // rootView is kept across view recreation, and onDestroyView detaches it so it can be
            // returned again. initViews runs only on the first inflation.
            rootView = inflater.inflate(getLayoutResId(), null);
            dragScrollView = rootView.findViewById(R.id.dragScrollView);
            scrollViewContainer = rootView.findViewById(R.id.scrollViewContainer);
            // The scroll view reports the gestures, and the fragment turns them into press
            // feedback, clicks and drag starts.
            dragScrollView.setPressListener(event -> onPressItem(event));
            dragScrollView.setUpListener(() -> onPressRelease());
            dragScrollView.setClickListener(event -> onItemClicked(event));
            dragScrollView.setStartDragListener(event -> startDrag(event));
            dragTableLayout = (DragTableLayout) rootView.findViewById(R.id.dragTableLayout);

            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // A floating view still attached at teardown is removed from the window so it does not
        // outlive the fragment's views.
        if (dragView.getParent() != null && windowManager != null) {
            windowManager.removeView(dragView);
        }
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }
}
