/*
 * Builds one editable block of a post: a rich text field that supports @-mentions, plus a
 * horizontal strip of attached images that ends in an "add" footer. Text edits, and the image list
 * becoming empty, set 1 on the activity-scoped ContentViewModel.contentChanged. Inserting a
 * mention records the uid in a short recent list kept in SendPrefs and enforces a mention cap
 * counted across the parent SendGroupView. When more images are picked than this block can hold,
 * the extra ones go to the view set by setNext, or else to the parent group, which puts them in a
 * new block. getModel copies the current text and images into the held SendContentModel.
 */
package com.branonex.libries.topic.widget;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.text.AtRichEditText;
import com.dratetia.libraries.clui.text.model.RichLinkModel;
import com.dratetia.libraries.clui.tips.TipsToast;
import com.dratetia.support.config.OnlineConfig;
import com.dratetia.support.courier.Courier;
import com.dratetia.support.courier.CourierRoute;
import com.dratetia.support.json.GsonFactory;
import com.branonex.libries.send.R;
import com.branonex.libries.topic.adapter.ForumSendContentImgsAdapter;
import com.branonex.libries.topic.fragment.BaseSendFragment;
import com.branonex.libries.topic.model.SendContentModel;
import com.branonex.libries.topic.util.KeyboardUtils;
import com.branonex.libries.topic.util.MsgHandler;
import com.branonex.libries.topic.util.TakePhotoUtils;
import com.branonex.libries.topic.util.prefs.ContentViewModel;
import com.branonex.libries.topic.util.prefs.SendPrefs;
import com.branonex.libries.topic.widget.event.SendEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * description： 主要功能，负责@与发送内容的数据录入工作
 * 1.RecyclerView逻辑
 * 2.图片选择，添加逻辑
 */

public class SendItemView extends RelativeLayout {
    protected ForumSendContentImgsAdapter imgsAdapter;
    protected AtRichEditText contentEdit;
    protected RecyclerView imgsRecycler;
    private MsgHandler msgHandler;
    private TakePhotoUtils photoUtils;
    private View addImgView;
    /**
     * Replaced by setContentModel, where null becomes a fresh model; getModel writes into this
     * same instance on every call, so callers share it.
     */
    private SendContentModel contentModel = new SendContentModel();
    private ImageView deleteView;
    private String fid;
    private ContentViewModel viewModel;

    /**
     * Passed to msgHandler.onEditFocused when the field gains focus, is clicked, or is already
     * focused when a handler is set.
     */
    private static final int AT_REQUEST_CODE = 125;

    /**
     * Receives the images that do not fit here; while null, the overflow goes to a SendGroupView
     * parent instead.
     */
    private SendItemView nextView;

    public SendItemView(Context context) {
        super(context);
        initView();
    }

    public SendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SendItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Opens the mention picker through the Courier route with module "main" and action "at",
     * passing the forum id under the key "fid"; the id is whatever setFid stored, or null if it
     * was never called.
     */
    public static void openAtPage(Context context, String fid) {
        Bundle bundle = new Bundle();
        bundle.putString("fid", fid);
        Courier.getInstance().startActivity(context,
                new CourierRoute.Builder()
                        .module("main")
                        .action("at")
                        .extras(bundle)
                        .build());
    }

    private void initView() {
        inflate(getContext(), R.layout.cs_row_forum_send_content, this);
        if (!isInEditMode()) {
            // Outside edit mode the context must be a FragmentActivity or the cast throws; the
            // ViewModel is scoped to that activity, so every block in it shares one instance.
            viewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(ContentViewModel.class);
        }

        contentEdit = findViewById(R.id.cs_etContent);
        imgsRecycler = findViewById(R.id.cs_recyclerImgs);
        deleteView = findViewById(R.id.cs_ivDelete);
        deleteView.setOnClickListener(this::onDeleteClick);
        imgsAdapter = new ForumSendContentImgsAdapter();
        // The flag lets onAttachedToWindow skip a second registration; detaching unregisters the
        // observer and reattaching adds it again.
        imgsAdapter.registerAdapterDataObserver(imgsObserver);
        imgsObserverRegistered = true;
        imgsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        imgsRecycler.setAdapter(imgsAdapter);
        // The footer needs imgsAdapter and imgsRecycler to exist already, so this call must stay
        // after both are created.
        initAddImgView();

        contentEdit.setOnFocusChangeListener(this::onContentFocusChange);
        contentEdit.setOnClickListener(this::onContentClick);
        contentEdit.setOnAtListener(new AtRichEditText.OnAtListener() {
            @Override
            public void onAtInserted(String uid) {
                // The uid is saved to the recent list before the cap check, so it stays saved even
                // when checkAtCountExceeded removes the mention again.
                recordRecentUid(uid);
                checkAtCountExceeded();
            }

            @Override
            public void onAtTyped() {
                //打开@选择页面
                openAtPage(getContext(), fid);
            }

            @Override
            public void onAtCountChanged(int i) {
                if (null != msgHandler) {
                    //通知@数量改变
                    msgHandler.onAtCountChanged(getAtCount());
                }
            }
        });
        //监听输入事件，更新ViewModel
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change sets the same value 1, so only the update itself signals that the
                // content changed.
                viewModel.contentChanged.setValue(1);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Records whether imgsObserver is currently attached to the adapter, so attach and detach
     * neither register it twice nor unregister it twice.
     */
    private boolean imgsObserverRegistered;

    /**
     * Shows the add footer only while the image count is below itemImgLimit; with a limit of 3,
     * two images keep it visible and a third hides it. Range inserts and removals are routed
     * through onChanged, so partial notifications update the footer too.
     */
    private RecyclerView.AdapterDataObserver imgsObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (addImgView != null) {
                if (imgsAdapter.getImgCount() < BaseSendFragment.itemImgLimit) {
                    addImgView.setVisibility(VISIBLE);
                } else {
                    addImgView.setVisibility(GONE);
                }
            }

            // contentChanged is set here only when the count reaches 0; other image counts do not
            // set it, and in edit mode viewModel is never created.
            if (imgsAdapter.getImgCount() == 0 && !isInEditMode()) {
                //监听图片变化，更新viewmodel
                viewModel.contentChanged.setValue(1);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            onChanged();
        }
    };

    /**
     * True when this view is its parent's first child; it needs a ViewGroup parent to work.
     */
    private boolean isFirstInGroup() {
        ViewGroup parent = (ViewGroup) getParent();
        int itemIndex = parent.indexOfChild(this);
        return itemIndex == 0;
    }

    /**
     * Allows the smaller of this block's free slots and the group's remaining slots. With an item
     * limit of 9, 4 images here, a total limit of 20 and 18 in the group, that is min(5, 2) = 2.
     * Outside a SendGroupView the group allowance stays 0, so the limit toast appears. When
     * photoUtils has not been set, the click does nothing.
     */
    private void onAddImgClick(View v) {
        if (photoUtils != null) {

            int availableLetNum = 0;
            if (getParent() instanceof SendGroupView) {
                availableLetNum = BaseSendFragment.totalImgLimit - ((SendGroupView) getParent()).getImgNum();
            }

            // getModel also syncs the text and images into contentModel as a side effect.
            List<SendContentModel.ImageItem> data = getModel().getImages();

            int canAddNum;
            if (data == null) {
                canAddNum = Math.min(BaseSendFragment.itemImgLimit, availableLetNum);
            } else {
                canAddNum = Math.min(BaseSendFragment.itemImgLimit - data.size(), availableLetNum);
            }

            if (canAddNum <= 0) {
                TipsToast.show(getContext(), "已达到添加图片上限");
                return;
            }
            photoUtils.selectPhotos(this::onImgsSelected, canAddNum);
        }
    }

    /**
     * Removes this block from its parent, so the view must be attached to a ViewGroup.
     */
    private void onDeleteClick(View view) {

        ViewGroup viewGroup = (ViewGroup) getParent();
        viewGroup.removeView(this);
    }

    private void onContentFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Only gaining focus is handled; losing focus does nothing.
            KeyboardUtils.showKeyboard(v);
            if (null != msgHandler) {
                //关注焦点状态
                isFirstInGroup();
                msgHandler.onEditFocused(contentEdit, AT_REQUEST_CODE);
            }
        }
    }

    private void onContentClick(View view) {
        if (null != msgHandler) {
            isFirstInGroup();
            msgHandler.onEditFocused(contentEdit, AT_REQUEST_CODE);
        }

        //通知文本框已被点击
        EventBus.getDefault().post(new SendEvent()
                .setType(3005));
    }

    private void onImgsSelected(List<String> newSelectUrl) {
        // A null or empty selection adds nothing.
        if (newSelectUrl == null || newSelectUrl.isEmpty()) {
            return;
        }

        addImgs(newSelectUrl);
    }

    public void setAtFriend(Map<String, String> at) {
        contentEdit.setAtFriend(at);
    }

    public void requestContentFocus() {
        if (!isInEditMode()) {
            KeyboardUtils.showKeyboard(contentEdit);
            contentEdit.requestFocus();
        }
    }

    public Map<String, String> getAtFriend() {
        return contentEdit.getAtFriend();
    }

    /**
     * Stores the field's original text rather than the displayed Editable, and the adapter's data
     * list, then returns the same model instance.
     */
    public SendContentModel getModel() {
        //存储修改文本状态
        contentModel.setContent(contentEdit.getOriginalText().toString());
        contentModel.setImages(imgsAdapter.getData());
        return contentModel;
    }

    public Editable getText() {
        return contentEdit.getText();
    }

    public void insertAtFriend(String uid, String nick) {
        RichLinkModel linkModel = new RichLinkModel();
        linkModel.setId(uid);
        linkModel.setText(nick);

        contentEdit.insertLink(linkModel);
    }


    /**
     * Package-private so that another block or the group can pass on overflow. If the combined
     * count stays below itemImgLimit, every URL is added; otherwise this block is filled to the
     * limit and the rest is forwarded. With a limit of 9, 7 present and 4 new (11 in total), 2 are
     * added here and the last 2 are forwarded. When the total equals the limit exactly, the
     * leftover list is empty and the method returns.
     */
    void addImgs(List<String> newSelectUrl) {
        int size = imgsAdapter.getImgCount() + newSelectUrl.size();

        List<SendContentModel.ImageItem> tem = new ArrayList<>();

        //本位置可容纳图片数量
        if (size < BaseSendFragment.itemImgLimit) {
            for (int i = 0; i < newSelectUrl.size(); i++) {
                SendContentModel.ImageItem item = new SendContentModel.ImageItem();
                item.url = newSelectUrl.get(i);
                tem.add(item);
            }
            imgsAdapter.addImgs(tem);
        } else {
            //达到本位可容纳图片上限
            int newAdd = imgsAdapter.getImgCount();
            for (int i = 0; i < BaseSendFragment.itemImgLimit - newAdd; i++) {
                SendContentModel.ImageItem item = new SendContentModel.ImageItem();
                item.url = newSelectUrl.get(i);
                tem.add(item);
            }
            imgsAdapter.addImgs(tem);

            // subList is a view over the caller's list, and the next receiver applies the same
            // rule to it, so overflow can chain through several blocks.
            List<String> subList = newSelectUrl.subList(BaseSendFragment.itemImgLimit - newAdd, newSelectUrl.size());
            if (subList.isEmpty()) {
                return;
            }

            if (nextView != null) {
                //将剩余添加提交
                nextView.addImgs(subList);
            } else {
                // With neither a next view nor a SendGroupView parent, the leftover URLs are not
                // added anywhere.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent instanceof SendGroupView) {
                    ((SendGroupView) parent).addImgsToNewItem(subList);
                }
            }
        }

    }

    public void setDeleteVisible(boolean visible) {
        if (!visible) {
            deleteView.setVisibility(GONE);
        } else {
            deleteView.setVisibility(VISIBLE);
        }

    }

    protected void initAddImgView() {
        // Inflated with imgsRecycler as the layout parent but not attached to it, then given to
        // the adapter as a footer rather than as an image item.
        addImgView = LayoutInflater.from(getContext()).inflate(R.layout.cs_row_forum_send_content_img_add, imgsRecycler, false);
        imgsAdapter.addFooter(addImgView);

        addImgView.setOnClickListener(this::onAddImgClick);
    }

    public void setPhotoUtils(TakePhotoUtils photoUtils) {
        this.photoUtils = photoUtils;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!imgsObserverRegistered) {
            imgsAdapter.registerAdapterDataObserver(imgsObserver);
            imgsObserverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (imgsObserverRegistered) {
            imgsAdapter.unregisterAdapterDataObserver(imgsObserver);
            imgsObserverRegistered = false;
        }
    }

    /**
     * A null model becomes an empty one, and null images clear the adapter. Text is replaced only
     * when non-empty, so an empty content leaves whatever text the field already shows.
     */
    public void setContentModel(SendContentModel contentModel) {
        this.contentModel = contentModel;
        if (this.contentModel == null) {
            this.contentModel = new SendContentModel();
        }
        if (this.contentModel.getImages() == null) {
            imgsAdapter.clear();
        } else {
            imgsAdapter.setImgs(this.contentModel.getImages());
        }

        if (!TextUtils.isEmpty(this.contentModel.getContent())) {
            contentEdit.setText(this.contentModel.getContent());
        }
    }

    private int getAtCount() {
        if (getParent() instanceof SendGroupView) {
            int atCount = ((SendGroupView) getParent()).getAtCount();
            return atCount;
        }
        return 0;
    }

    private boolean checkAtCountExceeded() {
        // The cap comes from the online config key and defaults to 10 if the value is missing or
        // not numeric, since any Throwable from parsing is swallowed. With a cap of 10, the 11th
        // mention shows the toast and is removed.
        String maxStr = OnlineConfig.getInstance().getString("sq_max_at_count");
        int max = 10;

        try {
            max = Integer.valueOf(maxStr);
        } catch (Throwable throwable) {
        }

        if (getAtCount() > max) {
            TipsToast.show(getContext(), "最多只能@" + max + "个车友");
            contentEdit.removeLastAt();
            return true;
        }
        return false;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    /**
     * If the field already has focus when the handler arrives, the handler is notified at once, so
     * a focus gained earlier is not missed.
     */
    public void setMsgHandler(MsgHandler handler) {
        this.msgHandler = handler;
        EditText edit = contentEdit;
        if (null != edit && edit.isFocused()) {
            isFirstInGroup();
            handler.onEditFocused(contentEdit, AT_REQUEST_CODE);
        }
    }

    /**
     * Keeps at most 5 uids, newest first, as JSON. A uid found later in the list moves to the
     * front, a new uid is inserted at the front, and one already first stays put. For example,
     * adding f to [a,b,c,d,e] gives [f,a,b,c,d].
     */
    private void recordRecentUid(String uid) {
        Gson gson = GsonFactory.getGson();
        String uidsJson = SendPrefs.getRecentAtUids(getContext());

        List<String> uids;

        if (TextUtils.isEmpty(uidsJson)) {
            uids = new ArrayList<>();
            uids.add(uid);
        } else {
            uids = gson.fromJson(uidsJson, new TypeToken<ArrayList<String>>() {
            }.getType());

            int index = uids.indexOf(uid);
            if (index > 0) {
                uids.remove(index);
                uids.add(0, uid);
            } else if (index < 0) {
                uids.add(0, uid);
            }

            // Keeps only the first 5 entries, which are the most recent.
            if (uids.size() > 5) {
                List<String> rs = new ArrayList<>();
                for (String s : uids) {
                    rs.add(s);
                    if (rs.size() == 5) {
                        break;
                    }
                }
                uids.clear();
                uids.addAll(rs);
            }
        }

        uidsJson = gson.toJson(uids);
        SendPrefs.saveRecentAtUids(getContext(), uidsJson);
    }

    public void setNext(SendItemView nextView) {
        this.nextView = nextView;
    }

    public void setText(CharSequence text) {
        contentEdit.setText(text);
    }

    public void setTextHint(CharSequence hint) {
        contentEdit.setHint(hint);
    }
}
