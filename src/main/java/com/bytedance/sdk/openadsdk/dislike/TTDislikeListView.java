/*
 * A ListView of dislike reasons that submits the user's choice itself before telling any outside
 * listener. Each constructor installs an internal click listener through the superclass, and the
 * overridden setOnItemClickListener only stores the caller's listener, so the internal one stays
 * in place. On a click the adapter item must be a FilterWord; one without second options is
 * submitted at once as a one-item list with the stored MaterialMeta, and the click is then
 * forwarded.
 */
package com.bytedance.sdk.openadsdk.dislike;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.stats.DislikeSubmitter;
import com.bytedance.sdk.openadsdk.core.model.MaterialMeta;

import java.util.ArrayList;
import java.util.List;

public class TTDislikeListView extends ListView {
    /**
     * Set through setMaterialMeta; until then null is what gets submitted.
     */
    private MaterialMeta materialMeta;

    private OnItemClickListener itemClickListener;

    public TTDislikeListView(Context context) {
        super(context);
        bindItemClickListener();
    }

    public TTDislikeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindItemClickListener();
    }

    public TTDislikeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindItemClickListener();
    }

    public void setMaterialMeta(MaterialMeta materialMeta) {
        this.materialMeta = materialMeta;
    }

    private void bindItemClickListener() {
        // The super call is needed because this class's override only saves the listener. It works
        // inside constructors because field initializers run right after super(...) returns, so
        // internalItemClickListener is already set.
        super.setOnItemClickListener(internalItemClickListener);
    }

    private OnItemClickListener internalItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A missing adapter, a null item or any item type other than FilterWord throws
            // IllegalArgumentException, and nothing is submitted or forwarded.
            if (getAdapter() == null || getAdapter().getItem(position) == null
                    || !(getAdapter().getItem(position) instanceof FilterWord)) {
                throw new IllegalArgumentException("adapter数据异常，必须为FilterWord");
            }
            FilterWord filterWord = (FilterWord) getAdapter().getItem(position);
            // Words with second options are not submitted here; only the click is forwarded.
            if (!filterWord.hasSecondOptions()) {
                List<FilterWord> selectedFilterWordArr = new ArrayList<>();
                selectedFilterWordArr.add(filterWord);

                DislikeSubmitter.submit(materialMeta, selectedFilterWordArr);
            }
            // Any Throwable from the outside listener is swallowed, so the submission made above
            // still stands.
            try {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            } catch (Throwable throwable) {
                //do nothing
            }
        }
    };

    @Override
    public void setOnItemClickListener(@Nullable OnItemClickListener l) {
        itemClickListener = l;
    }

}
