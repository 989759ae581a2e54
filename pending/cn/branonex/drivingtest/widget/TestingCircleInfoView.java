/*
 * Shows a subject's testing circle as a title, a count line and a grid of round member avatars.
 * Calling setSubject drives it: the title is chosen from the subject, then a cache-then-network
 * request for the subject's forum id is queued with a CircleInfoCallback holding this view. The
 * child views and the adapter must exist before setSubject runs, because updateTitle writes to
 * them. Taps are handled by the container's listener rather than by the grid.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.CoachApi;
import cn.branonex.drivingtest.model.Subject;
import cn.branonex.drivingtest.model.forum.CircleInfo;
import cn.branonex.drivingtest.utils.ImageLoadHelper;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;
import cn.branonex.drivingtest.widget.roundimg.RoundedImageView;

import com.android.volley.extend.CachePolicy;

import java.util.ArrayList;
import java.util.List;

public class TestingCircleInfoView extends LinearLayout {

    /**
     * Null until setSubject is called; updateTitle and loadCircleInfo both read it, and switching
     * on a null enum throws.
     */
    Subject subject;

    TextView titleView;
    TextView countView;
    AutoHeightGridView gridView;
    TestingCircleAdapter adapter;


    public TestingCircleInfoView(Context context) {
        this(context, null);
        // This runs only after the delegated constructor has inflated the layout, so the lookups
        // in onFinishInflate find their views.
        onFinishInflate();
    }

    public TestingCircleInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_testing_circle_info, this, true);

        View viewGroup = findViewById(R.id.subject_testing_circle_container);
        // The whole container takes the click; the grid and each avatar cell are made
        // non-clickable and non-focusable so taps on them fall through to it.
        viewGroup.setOnClickListener(new CircleContainerClickListener(this, context));
    }

    /**
     * The child views are looked up here rather than in the constructor. The inflater calls this
     * for a view from XML; the context-only constructor, used from code, calls it itself.
     * setSubject depends on them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.subject_testing_circle_title);
        countView = (TextView) findViewById(R.id.subject_testing_circle_count);
        gridView = (AutoHeightGridView) findViewById(R.id.subject_testing_circle_grid);
        adapter = new TestingCircleAdapter(getContext());
        gridView.setAdapter(adapter);
        gridView.setClickable(false);
        gridView.setFocusable(false);
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
        updateTitle();
    }

    void loadCircleInfo() {

        // The request is keyed by the subject's forum id, while the subject's value only appears
        // in the string that names the request in the queue.
        String sbjStr = String.valueOf(subject.forumId());
        // cached result stays valid for one hour
        CoachApi.addToRequestQueue(CoachApi.getTestingCircleInfo(sbjStr,
                CachePolicy.CACHE_THEN_NETWORK.withValidityTime(3600000L), new CircleInfoCallback(this)),
                "get test circle info by subject " + subject.value());
    }

    void updateTitle() {
        // Only Subject_5 also replaces the count text; any other value leaves the title as
        // inflated. Every path, default included, still ends in loadCircleInfo, so each setSubject
        // call issues a request.
        switch (subject) {
            case Subject_1:
                titleView.setText(R.string.subject1_testing_circle);
                break;
            case Subject_2:
                titleView.setText(R.string.subject2_testing_circle);
                break;
            case Subject_3:
                titleView.setText(R.string.subject3_testing_circle);
                break;
            case Subject_4:
                titleView.setText(R.string.subject4_testing_circle);
                break;
            case Subject_5:
                titleView.setText(R.string.subject5_testing_circle);
                countView.setText(R.string.show_lisence);
                break;
            default:

                break;
        }
        loadCircleInfo();
    }

    class TestingCircleAdapter extends SimpleBaseAdapter {

        /**
         * Owned by the adapter; setItems copies entries into it rather than keeping the caller's
         * list.
         */
        List<CircleInfo.Member> items = new ArrayList<>();

        @Override
        public Object getDataItem(int position) {
            return getEntry(position);
        }

        TestingCircleAdapter(Context context) {
            super(context);
        }

        public void setItems(List<CircleInfo.Member> items) {
            // Clearing first means a null argument leaves the list empty, e.g. setItems(null)
            // makes getDataCount return 0.
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
        }

        @Override
        public int getDataCount() {
            return items.size();
        }

        public CircleInfo.Member getEntry(int position) {
            return items.get(position);
        }

        @Override
        public View createView(int i, View convertView) {
            // The gray shape is shown until the avatar loads. getEntry(i) reads the member at this
            // position, so i must be below getDataCount.
            RoundedImageView view = new RoundedImageView(context);
            view.setOval(true);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setClickable(false);
            view.setFocusable(false);
            view.setImageResource(R.drawable.shape_gray);
            ImageLoadHelper.displayImage(ImageUrlBuilder.build(4, getEntry(i).getAvatar()), view, true, true, R.drawable.exam_avatar_default, null);
            return view;
        }
    }
}
