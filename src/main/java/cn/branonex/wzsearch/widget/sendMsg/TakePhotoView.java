package cn.branonex.wzsearch.widget.sendMsg;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.branonex.wzsearch.model.forum.TopicImageModel;
import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.dratetia.support.photomaster.pickPhoto.CLPMAlbumsActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Picture panel of the post editors: the picked pictures (or one video) as thumbnails with a
 * remove mark, and a "+" cell that opens the photo picker from the screen set with
 * {@link #setStartObject}. The screen passes every activity result to {@link #initPhotoTaker}.
 * Changes are reported with the new count through {@link OnPhotoChangeListener}. The item list is
 * live: items the screen adds to {@link #getItems()} show up at once.
 */
public class TakePhotoView extends GridLayout {

    public interface OnPhotoChangeListener {
        void addChange(int count, TopicImageModel model);

        void addChanges(int count, List<TopicImageModel> models);

        default void deleteChange(int count, int index, int type) {
            deleteChange(count, index);
        }

        default void deleteChange(int count, int index) {
        }
    }

    public static final int REQUEST_PICK = 0x7701;
    public static final int MAX_COUNT = 9;

    private final List<TopicImageModel> items = new LiveList();
    private Object startObject;
    private OnPhotoChangeListener changeListener;

    public TakePhotoView(Context context) {
        this(context, null);
    }

    public TakePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(4);
        render();
    }

    /** The Activity or Fragment the picker is started from (and whose results come back). */
    public void setStartObject(Object startObject) {
        this.startObject = startObject;
    }

    public void setChangeListener(OnPhotoChangeListener listener) {
        this.changeListener = listener;
    }

    public List<TopicImageModel> getItems() {
        return items;
    }

    /** Paths of the picked pictures (videos left out). */
    public List<String> getImgUris() {
        List<String> uris = new ArrayList<>();
        for (TopicImageModel item : items) {
            if (item.getType() == TopicImageModel.TYPE_IMAGE) {
                uris.add(item.getUrl());
            }
        }
        return uris;
    }

    public void clearData() {
        items.clear();
    }

    /**
     * Applies edited descriptions: a JSON array in item order, of strings or of objects with a
     * "describe" field.
     */
    public void updateImgDescribe(String json) {
        try {
            JSONArray array = new JSONArray(json);
            List<TopicImageModel> updated = new ArrayList<>(items);
            for (int i = 0; i < updated.size() && i < array.length(); i++) {
                Object value = array.get(i);
                String describe = value instanceof JSONObject
                        ? ((JSONObject) value).optString("describe") : String.valueOf(value);
                TopicImageModel old = updated.get(i);
                updated.set(i, new TopicImageModel(old.getUrl(), describe, old.getType(), old.getMediaPath()));
            }
            items.clear();
            items.addAll(updated);
        } catch (JSONException ignored) {
            // Not a description list; the items stay as they are.
        }
    }

    public void initPhotoTaker(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<TopicImageModel> picked = new ArrayList<>();
        for (Uri uri : uris) {
            if (uri == null || items.size() + picked.size() >= MAX_COUNT) {
                continue;
            }
            String type = getContext().getContentResolver().getType(uri);
            boolean video = type != null && type.startsWith("video/");
            if (video) {
                picked.clear();
            }
            picked.add(new TopicImageModel(uri.toString(), "",
                    video ? TopicImageModel.TYPE_VIDEO : TopicImageModel.TYPE_IMAGE, video ? uri.toString() : null));
            if (video) {
                break;
            }
        }
        if (picked.isEmpty()) {
            return;
        }
        if (picked.size() == 1 && picked.get(0).getType() == TopicImageModel.TYPE_IMAGE) {
            items.add(picked.get(0));
            if (changeListener != null) {
                changeListener.addChange(items.size(), picked.get(0));
            }
        } else {
            if (picked.get(0).getType() == TopicImageModel.TYPE_VIDEO) {
                items.clear();
            }
            items.addAll(picked);
            if (changeListener != null) {
                changeListener.addChanges(items.size(), picked);
            }
        }
    }

    private void openPicker() {
        // the photo library's picker, for as many pictures as the panel still takes
        Intent chooser = CLPMAlbumsActivity.createIntent(getContext(),
                new CLPMPickPhotoOptions(MAX_COUNT, MAX_COUNT - items.size()));
        if (startObject instanceof Fragment) {
            ((Fragment) startObject).startActivityForResult(chooser, REQUEST_PICK);
        } else if (startObject instanceof Activity) {
            ((Activity) startObject).startActivityForResult(chooser, REQUEST_PICK);
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).startActivityForResult(chooser, REQUEST_PICK);
        }
    }

    private void remove(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        TopicImageModel removed = items.remove(index);
        if (changeListener != null) {
            changeListener.deleteChange(items.size(), index, removed.getType());
        }
    }

    private void render() {
        removeAllViews();
        int cell = (int) (76 * getResources().getDisplayMetrics().density);
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            FrameLayout frame = new FrameLayout(getContext());
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(0xFFEEEEEE);
            Glide.with(getContext()).load(items.get(i).getUrl()).into(image);
            frame.addView(image, new FrameLayout.LayoutParams(cell, cell));
            TextView remove = new TextView(getContext());
            remove.setText("✕");
            remove.setTextColor(0xFFFFFFFF);
            remove.setBackgroundColor(0x99000000);
            remove.setGravity(Gravity.CENTER);
            remove.setOnClickListener(v -> remove(index));
            frame.addView(remove, new FrameLayout.LayoutParams(cell / 3, cell / 3, Gravity.END | Gravity.TOP));
            addView(frame, cellParams(cell, margin));
        }
        boolean hasVideo = !items.isEmpty() && items.get(0).getType() == TopicImageModel.TYPE_VIDEO;
        if (items.size() < MAX_COUNT && !hasVideo) {
            TextView add = new TextView(getContext());
            add.setText("+");
            add.setTextSize(30);
            add.setGravity(Gravity.CENTER);
            add.setTextColor(0xFF999999);
            add.setBackgroundColor(0xFFF2F2F2);
            add.setOnClickListener(v -> openPicker());
            addView(add, cellParams(cell, margin));
        }
    }

    private static LayoutParams cellParams(int cell, int margin) {
        LayoutParams params = new LayoutParams();
        params.width = cell;
        params.height = cell;
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    /** The item list; every change re-renders the thumbnails. */
    private final class LiveList extends ArrayList<TopicImageModel> {
        @Override
        public boolean add(TopicImageModel model) {
            boolean changed = super.add(model);
            post(TakePhotoView.this::render);
            return changed;
        }

        @Override
        public boolean addAll(Collection<? extends TopicImageModel> models) {
            boolean changed = super.addAll(models);
            post(TakePhotoView.this::render);
            return changed;
        }

        @Override
        public TopicImageModel remove(int index) {
            TopicImageModel removed = super.remove(index);
            post(TakePhotoView.this::render);
            return removed;
        }

        @Override
        public TopicImageModel set(int index, TopicImageModel model) {
            TopicImageModel old = super.set(index, model);
            post(TakePhotoView.this::render);
            return old;
        }

        @Override
        public void clear() {
            super.clear();
            post(TakePhotoView.this::render);
        }
    }
}
