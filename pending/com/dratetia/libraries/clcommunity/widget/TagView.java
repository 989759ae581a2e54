/*
 * Draws a single row of tag labels as rounded grey pills and opens a browser page for whichever
 * tag is tapped. setTagModels drops unnamed wrappers, places each tag to the right of the previous
 * one, and requests a redraw. onDraw then permanently trims tags that would pass the view's width
 * before painting the rest. The pill height and text baseline are fixed once in initPaints, and
 * onMeasure uses that height whatever the parent allows; taps are detected from the down/up pair
 * in onTouchEvent and matched against the stored tag bounds.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.dratetia.libraries.clcommunity.model.chelunhui.TagWrapper;
import com.dratetia.libraries.clcommunity.utils.CommunityUtils;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.courier.Courier;
import com.dratetia.support.courier.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 对于帖子中的标签的展示
 */
public class TagView extends View {

    /**
     * Values for source; they only choose which tracking event handleTagClick records.
     */
    public static final int SOURCE_HOMEPAGE = 0;

    public static final int SOURCE_CHELUNHUI_DETAIL = 1;

    private Paint textPaint;

    private Paint bgPaint;

    private List<TagItem> tags;

    private float cornerRadius = DensityUtils.dpToPxFloat(2);

    /**
     * Text height of the sample string plus 5dp above and below; it becomes every tag's bottom and
     * the measured view height.
     */
    private int height;

    /**
     * Shared y coordinate for every tag's text, since all tags have the same height.
     */
    private float textBaseline;

    public int source = SOURCE_HOMEPAGE;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @TargetApi(21)
    public TagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    public void initPaints() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        Context context = getContext();
        // Falls back to system resources so the sp-to-px conversion still works when there is no
        // context.
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, resources.getDisplayMetrics()));
        textPaint.setColor(Color.parseColor("#b6b6b6"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#F4F4F4"));
        bgPaint.setStyle(Paint.Style.FILL);
        Rect textBounds = new Rect();
        // Height comes from a fixed sample string rather than each tag's text, so all tags share
        // one height and baseline.
        textPaint.getTextBounds("#原创", 0, 3, textBounds);
        height = textBounds.height() + DensityUtils.dpToPx(5) * 2;
        // fontMetrics.top is negative, so subtracting top and bottom and halving centres the
        // glyphs in a box of the sample's height; the extra 4.5dp shifts them down into the padded
        // pill.
        textBaseline = (textBounds.height() - fontMetrics.bottom - fontMetrics.top) / 2.0f + DensityUtils.dpToPxFloat(4.5f);
    }

    public void setTagModels(List<TagWrapper> tagWrappers) {
        if (tags == null) {
            tags = new ArrayList<>();
        } else {
            tags.clear();
        }
        // Entries with an empty name are removed from the caller's list itself, iterating
        // backwards so a removal never shifts an index not yet visited; null or empty input leaves
        // no tags.
        if (tagWrappers != null && !tagWrappers.isEmpty()) {
            // 过滤 name 为空的对象
            for (int i = tagWrappers.size() - 1; i >= 0; i--) {
                if (TextUtils.isEmpty(tagWrappers.get(i).getName())) {
                    tagWrappers.remove(i);
                }
            }
            if (!tagWrappers.isEmpty()) {
                TagItem last = null;
                for (int i = 0; i < tagWrappers.size(); i++) {
                    // Each tag is laid out relative to the one before, so the list order is the
                    // left-to-right drawing order.
                    last = createTag(tagWrappers.get(i), last);
                    tags.add(last);
                }
            }
        }
        invalidate();
    }

    /**
     * Left edge is 1dp for the first tag, else the previous right edge plus a 6dp gap; width is
     * text width plus 10dp each side. With density 2 and text 30px wide, the first tag spans 2 to
     * 72 and the next starts at 84.
     */
    private TagItem createTag(TagWrapper wrapper, TagItem lastItem) {
        TagItem item = new TagItem();
        item.color = Color.parseColor("#97DF00");
        item.text = wrapper.getName();
        Rect textBounds = new Rect();
        textPaint.getTextBounds(item.text, 0, item.text.length(), textBounds);
        RectF bounds = new RectF();
        bounds.top = 0;
        bounds.left = lastItem == null ? DensityUtils.dpToPxFloat(1) : lastItem.bounds.right + DensityUtils.dpToPxFloat(6);
        bounds.right = bounds.left + textBounds.width() + DensityUtils.dpToPxFloat(10) * 2;
        bounds.bottom = height;
        item.bounds = bounds;
        item.textBounds = textBounds;
        item.id = wrapper.getId();
        item.link = wrapper.getLink();
        return item;
    }

    /**
     * Spans from the first tag's left to the last tag's right; with no tags it returns an empty
     * rect. After a draw it reflects only the tags that survived trimming.
     */
    public RectF getViewRect() {
        RectF rectF = new RectF();
        if (tags != null && !tags.isEmpty()) {
            RectF tagRect = tags.get(0).bounds;
            rectF.left = tagRect.left;
            rectF.top = tagRect.top;
            rectF.bottom = tagRect.bottom;
            rectF.right = tags.get(tags.size() - 1).bounds.right;
        }
        return rectF;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tags == null || tags.isEmpty()) {
            return;
        }

        // Trimming removes tags from the list itself, so a later wider layout does not bring them
        // back until setTagModels is called again.
        removeOverflowTags();
        if (tags == null || tags.isEmpty()) {
            return;
        }

        for (TagItem tag : tags) {
            canvas.drawRoundRect(tag.bounds, cornerRadius, cornerRadius, bgPaint);
            canvas.drawText(tag.text, tag.bounds.centerX(), textBaseline, textPaint);
        }
    }

    // 去掉超出视图宽度的标签
    private void removeOverflowTags() {
        if (tags == null || tags.isEmpty()) {
            return;
        }

        List<TagItem> tempList = new ArrayList<>();
        int totalWidth = 0;
        for (TagItem tag : tags) {
            // Running total of each tag's width plus a 6dp gap, truncated to int by the compound
            // assignment. The first tag whose total reaches the view width is dropped along with
            // every tag after it. With width 200 and 84px per tag, totals 84 and 168 keep two tags
            // and 252 stops. A width of 0 drops all tags.
            totalWidth += tag.bounds.width() + DensityUtils.dpToPx(6);
            if (totalWidth >= getWidth()) {
                break;
            }
            tempList.add(tag);
        }
        tags.clear();
        tags.addAll(tempList);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the spec size whatever its mode; height is always the fixed pill
        // height.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, height);
    }

    private float downX;
    private float downY;
    private long downTime;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP: {
                // Counts as a tap only if released within 500ms and moved less than 5px on each
                // axis since ACTION_DOWN.
                if (System.currentTimeMillis() - downTime < 500 && Math.abs(event.getX() - downX) < 5 && Math.abs(event.getY() - downY) < 5) {
                    handleTagClick(event.getX(), event.getY());
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                downTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();
                break;
            }
        }
        // Returning true for every event keeps this view receiving the rest of the gesture,
        // including ACTION_UP.
        return true;
    }

    private void handleTagClick(float x, float y) {
        if (tags != null && !tags.isEmpty()) {
            for (TagItem tagItem : tags) {
                // The first tag containing the point wins, and the return ensures at most one page
                // is opened.
                if (tagItem.bounds.contains(x, y)) {
                    // Any other source value skips tracking but still opens the link.
                    if (source == SOURCE_HOMEPAGE){
                        CommunityUtils.trackEvent(getContext(), "384_homepage", "帖子标签");
                    }else if (source == SOURCE_CHELUNHUI_DETAIL){
                        CommunityUtils.trackEvent(getContext(), "340_chelunhui_detail", "点击帖子标签");
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("news_url", tagItem.link);
                    // Opens the browser target of the main module with the tag's link passed as
                    // news_url.
                    Courier.getInstance().startActivity(getContext(), new Request.Builder().module("main").target("browser").extras(bundle).build());
                    return;
                }
            }
        }
    }


    private static class TagItem {
        public String text;
        public String id;
        public String link;
        public int color;
        public RectF bounds;
        public Rect textBounds;
    }

}
