/*
 * Shows a row of liker avatars next to a count label, and keeps that row in step as the current
 * user likes or unlikes. Each public entry point accepts either a JSON array of chUserInfo, parsed
 * with Gson, or a list. The list forms draw at most MAX avatars, and each avatar is tagged with
 * its uid so later removals can find it. The square avatar size childWidth is fixed once during
 * construction from the screen width. The nested adapter separately lays out a list of images,
 * giving each item a capped width and flagging GIFs for the image view.
 */
package com.dratetia.support.clchelunhelper;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.support.user.prefs.UserPrefManager;

import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.libraries.clui.image.user.PersonHeadImageView;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.dratetia.support.clchelunhelper.model.user.chUserInfo;
import com.dratetia.support.clchelunhelper.utils.DisplayImageOptionsUtil;
import com.dratetia.support.clchelunhelper.utils.ModelUtils;
import com.dratetia.support.clchelunhelper.utils.UtilsKt;
import com.dratetia.support.climageloader.ImageConfig;
import com.dratetia.support.climageloader.ImageLoader;
import com.dratetia.support.clutils.utils.DipUtils;
import com.dratetia.support.clutils.utils.FormatUtils;
import com.dratetia.support.clutils.utils.img.HandleImgUtil;
import com.dratetia.support.clutils.utils.img.ImgSizeUtil;
import com.dratetia.support.clutils.utils.img.MSize;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ZanPersonView extends RelativeLayout {
    /**
     * Upper bound on avatars in the row; it also sets the divisor MAX + 1 for avatar width and the
     * index of the spare entry used when the current user is removed.
     */
    private int MAX = 4;
    private LinearLayout zanContainer;
    private TextView zanNumTv;
    /**
     * Side length in pixels of each square avatar, computed once in init and reused by every path
     * that adds an avatar.
     */
    private int childWidth;

    public ZanPersonView(Context context) {
        super(context);
        init();
    }

    public ZanPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ch_widget_forum_zan_person, this);
        zanContainer = findViewById(R.id.person_container);
        zanNumTv = findViewById(R.id.person_num_tv);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Multiplying one converted dp keeps both paddings whole multiples of the per-dp pixel
        // value.
        int paddingV = 5 * DipUtils.dip2px(1);
        int paddingH = 8 * DipUtils.dip2px(1);
        setPadding(paddingH, paddingV, paddingH, paddingV);
        // Must follow the findViewById calls, since the width measurement reads zanNumTv; the
        // label is measured with whatever text the layout gives it at this point, before
        // updateAdmires sets a count.
        childWidth = getContainerPersonWidth();
    }

    /**
     * 更新累计评价数, 如果为空，则不更新
     */
    public void updateAdmires(String admires) {
        if (TextUtils.isEmpty(admires)) {
            return;
        }
        zanNumTv.setText(admires);
    }

    /**
     * 初始化评价人员图标布局
     *
     * @param jsonStr 赞者列表 json格式
     */
    public void initZanPersonView(String jsonStr) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // chUserInfo objects rather than maps.
        Type type = new TypeToken<ArrayList<chUserInfo>>() {
        }.getType();
        List<chUserInfo> userInfoList = new Gson().fromJson(jsonStr, type);
        initZanPersonView(userInfoList);
    }

    /**
     * 初始化评价人员图标布局
     *
     * @param userInfoList 赞者列表
     */
    public void initZanPersonView(List<chUserInfo> userInfoList) {
        // Clears old avatars first, then hides the view when there are no likers.
        zanContainer.removeAllViews();
        if (userInfoList == null || userInfoList.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // Caps the rendered count: with 7 likers and MAX 4, only the first four are drawn.
        int maxSize = MAX > userInfoList.size() ? userInfoList.size() : MAX;
        for (int i = 0; i < maxSize; i++) {
            final chUserInfo userInfo = userInfoList.get(i);
            final View view = createBangZhuView(userInfo, childWidth);
            // Entries without an avatar yield no view and are skipped without pulling in a later
            // entry, so fewer than maxSize avatars may show.
            if (view != null) {
                view.setOnClickListener(view1 -> UtilsKt.startPersonActivity(view.getContext(), userInfo.uid));
                // The uid tag is what removeZanPerson matches against the current user.
                view.setTag(userInfo.uid);
                zanContainer.addView(view);
            }
        }
    }

    /**
     * 移除评价人员
     *
     * @param jsonStr 赞者列表 json格式
     */
    public void removeZanPerson(String jsonStr) {
        Type type = new TypeToken<ArrayList<chUserInfo>>() {
        }.getType();
        List<chUserInfo> userInfoList = new Gson().fromJson(jsonStr, type);
        removeZanPerson(userInfoList);
    }

    /**
     * 移除评价人员
     *
     * @param userInfoList 赞者列表
     */
    public void removeZanPerson(List<chUserInfo> userInfoList) {
        if (userInfoList == null || userInfoList.size() == 0) {
            return;
        }
        // Only the current user's avatar is ever taken out of the row, whatever the list contains.
        final String uid = UserPrefManager.getUserId(getContext()); //当前用户id
        // More likers than MAX means a hidden liker exists that can take the freed slot.
        if (userInfoList.size() > MAX) {
            //从 MAX(4)条数据之后取数据 填充到指定位置
            final chUserInfo userInfo = userInfoList.get(MAX);

            //找到bean中移除相同的uid的bean
            for (int i = 0; i < userInfoList.size(); i++) {
                // Removes the first matching entry from the caller's list itself, so the passed
                // list is changed; the spare entry was read before this, so it is the fifth liker
                // in the original order.
                if (userInfoList.get(i).uid.equals(uid)) {
                    userInfoList.remove(i);
                    break;
                }
            }
            //找到UI中相同的uid 处移除该uid,并在指定位置 加入第五个用户数据
            for (int i = 0; i < zanContainer.getChildCount(); i++) {
                View view = zanContainer.getChildAt(i);
                if (view.getTag().equals(uid)) {
                    // Avatars at positions 0 to MAX-2 are dropped and the spare liker is appended
                    // at the end; for example, row A,B,C,D with B as the current user and E as
                    // spare becomes A,C,D,E.
                    if (i < MAX - 1) {
                        zanContainer.removeView(view);
                        view = createBangZhuView(userInfo, childWidth);
                        if (view != null) {
                            view.setOnClickListener(view1 -> UtilsKt.startPersonActivity(getContext(), userInfo.uid));
                            view.setTag(userInfo.uid);
                            zanContainer.addView(view);
                        }
                        break;
                    } else {
                        // At the last slot the existing view is reused instead: it is retagged and
                        // its image reloaded, so row A,B,C,D with D as the current user becomes
                        // A,B,C,E.
                        view.setTag(userInfo.uid);
                        view.setOnClickListener(view1 -> UtilsKt.startPersonActivity(getContext(), userInfo.uid));

                        // The two type checks run independently, so a view matching both gets the
                        // loader image and then setHeadUrl.
                        if (view instanceof ImageView) {
                            ImageLoader.displayImage(getContext(),
                                    new ImageConfig.Builder()
                                            .url(userInfo.avatar)
                                            .dontAnimate()
                                            .into((ImageView) view)
                                            .placeholder(DisplayImageOptionsUtil.PLACE_HOLDER_AVATAR)
                                            .build());
                        }
                        if (view instanceof PersonHeadImageView) {
                            ((PersonHeadImageView)view).setHeadUrl(userInfo.avatar, userInfo.auth == 1);
                        }
                        break;
                    }
                }
            }

        } else {
            // With no spare liker the avatar is simply removed, leaving one fewer in the row.
            for (int i = 0; i < userInfoList.size(); i++) {
                if (userInfoList.get(i).uid.equals(uid)) {
                    userInfoList.remove(i);
                    break;
                }
            }
            for (int i = 0; i < zanContainer.getChildCount(); i++) {
                View view = zanContainer.getChildAt(i);
                if (view.getTag().equals(uid)) {
                    zanContainer.removeView(view);
                    break;
                }
            }
        }
        // Hides the whole view, count label included, once the last avatar is gone.
        if(zanContainer.getChildCount() == 0) {
            setVisibility(GONE);
        }
    }

    /**
     * 添加评价人员到首位
     *
     * @param rateListStr 赞者列表 json格式
     * @param userStr     当前用户信息 json格式
     */
    public void addZanPerson(String rateListStr, String userStr) {
        // A null or empty user string yields null, which makes the list overload return without
        // change.
        final chUserInfo mUserInfo = ModelUtils.getUserInfo(userStr);
        Type type = new TypeToken<ArrayList<chUserInfo>>() {
        }.getType();
        List<chUserInfo> userInfoList = new Gson().fromJson(rateListStr, type);
        addZanPerson(userInfoList, mUserInfo);
    }

    /**
     * 添加评价人员到首位
     *
     * @param userInfoList 赞者列表
     * @param userInfo     当前用户
     */
    public void addZanPerson(List<chUserInfo> userInfoList, chUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (userInfoList == null) {
            userInfoList = new ArrayList<>();
        }
        // The user is appended to the end of the list but drawn at the front of the row.
        userInfoList.add(userInfo);
        int lastPosition = zanContainer.getChildCount();
        // Keeps the row at MAX: with A,B,C,D shown, D is dropped and the new user is inserted
        // first, giving U,A,B,C. The drop happens even when the new user has no avatar and no view
        // is added.
        if (lastPosition >= MAX) {
            zanContainer.removeViewAt(lastPosition - 1);
        }
        View view = createBangZhuView(userInfo, childWidth);
        if (view != null) {
            view.setOnClickListener(view1 -> UtilsKt.startPersonActivity(getContext(), userInfo.uid));
            view.setTag(userInfo.uid);
            zanContainer.addView(view, 0);
        }
        // Reverses the GONE set by initZanPersonView or removeZanPerson when they found nothing to
        // show.
        if(getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取帮主容器的宽度
     */
    private int getContainerPersonWidth() {
        // Made visible before measuring the count label; initZanPersonView later hides it again if
        // there are no likers.
        setVisibility(View.VISIBLE);
        int numWidth = getViewWidth(zanNumTv);
        // Screen width less 103 dp, the label width and 10 dp, shared among MAX + 1 slots; for
        // example, a 1080 px screen where the dp values convert to 309 and 30 px and the label
        // measures 60 px gives (1080-309-60-30)/5 = 136 px.
        int width = getResources().getDisplayMetrics().widthPixels - DipUtils.dip2px(103) - numWidth - DipUtils.dip2px(10);
        return width / (MAX + 1);
    }

    /**
     * 创建帮主的Item
     *
     * @param userInfo 赞者
     * @param width    赞者容器的宽度
     */
    public View createBangZhuView(chUserInfo userInfo, int width) {
        // Returns null when there is no avatar to show, and every caller checks for that before
        // adding.
        if (userInfo == null || TextUtils.isEmpty(userInfo.avatar)) {
            return null;
        }
        final PersonHeadImageView personIcon = new PersonHeadImageView(getContext());
        // Square avatar of the given side with an 8 dp gap after it; auth == 1 is passed through
        // as the head view's flag.
        LinearLayout.LayoutParams piLayoutParams = new LinearLayout.LayoutParams(width, width);
        piLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        piLayoutParams.rightMargin = DipUtils.dip2px(8);
        personIcon.setLayoutParams(piLayoutParams);
        personIcon.setHeadUrl(userInfo.avatar, userInfo.auth == 1);
        return personIcon;
    }

    /**
     * 获取view宽度
     */
    public int getViewWidth(View view) {
        // MeasureSpec.UNSPECIFIED is 0, so both specs carry size 0 with no limit and the view
        // reports its natural width, independent of any parent.
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    public static class TieBarSingleZanImgAdapter extends RecyclerView.Adapter {
        /**
         * LIMIT_WIDTH is used both in dp for the item width cap and as a raw bound passed to
         * getSingleImgSize, and MAX_LIMIT_HEIGHT is used as that raw bound's height.
         */
        private int LIMIT_WIDTH = 225;
        private int MAX_LIMIT_HEIGHT = 900;

        private List<ImageModel> mImageModels = new ArrayList<>();

        private int imgMaxWidth;
        private int widthPx;
        private ZanCallback mZanCallback;

        public interface ZanCallback {
            void onItemClick(List<ImageModel> mImageModels, int position);
        }

        public TieBarSingleZanImgAdapter(Context context) {
            // Item width is the smaller of 225 dp and the screen width less 20 dp; on a narrow
            // screen the latter wins.
            widthPx = context.getResources().getDisplayMetrics().widthPixels;
            widthPx -= DipUtils.dip2px(20);
            imgMaxWidth = DipUtils.dip2px(LIMIT_WIDTH);
            imgMaxWidth = (imgMaxWidth > widthPx) ? widthPx : imgMaxWidth;
        }

        public void setCallback(ZanCallback callback) {
            this.mZanCallback = callback;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ch_row_forum_tiebar_zan_img_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final TieBarSingleZanImgAdapter.ViewHolder viewHolder = (TieBarSingleZanImgAdapter.ViewHolder) holder;
            final ImageModel imageModel = mImageModels.get(position);
            // Missing dimensions default to a 4:3 box of the usable width, written back into the
            // model so later binds reuse them; for example, widthPx 1020 gives 1020 by 765.
            if (imageModel.width == null || imageModel.height == null) {
                imageModel.width = String.valueOf(widthPx);
                imageModel.height = String.valueOf(widthPx * 3 / 4);
            }
            int w = FormatUtils.strToInt(imageModel.width);
            int h = FormatUtils.strToInt(imageModel.height);

            //限制最大的图片像素长和宽,压缩图片。
            MSize imgMSize = new MSize(w, h);
            MSize maxMSize = new MSize(LIMIT_WIDTH, MAX_LIMIT_HEIGHT);
            MSize calculated_size = ImgSizeUtil.getSingleImgSize(viewHolder.itemView.getContext(), maxMSize, imgMSize);
            //修改图片容器的高度
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewHolder.imgCotnent.getLayoutParams();
            lp.width = imgMaxWidth;
            // Every item takes the fixed width and keeps the calculated aspect ratio in integer
            // math; for example, width 675 with a calculated 225 by 300 gives height 675*300/225 =
            // 900.
            lp.height = lp.width * calculated_size.height / calculated_size.width;
            viewHolder.imgCotnent.setLayoutParams(lp);
            //为图片Url后尾加上对于后端的图片大小参数
            imageModel.thumb = ImgSizeUtil.appendWidthUrl(calculated_size, imageModel.url, 1);
            ImageLoader.displayImage(holder.itemView.getContext(),
                    new ImageConfig.Builder()
                            .url(imageModel.thumb)
                            .dontAnimate()
                            .into(viewHolder.imgCotnent)
                            .placeholder(DisplayImageOptionsUtil.PLACE_HOLDER)
                            .build());
            //判断 是否为gif格式的文件
            if (HandleImgUtil.isGifFile(imageModel.url)) {
                // Set in both branches because holders are recycled and would otherwise keep the
                // previous item's GIF state.
                viewHolder.imgCotnent.setShowGif(true);
            } else {
                viewHolder.imgCotnent.setShowGif(false);
            }
            holder.itemView.setOnClickListener(v -> {
                if (mZanCallback != null) {
                    // Reads the position at click time rather than capturing it at bind, so it
                    // stays current after items shift.
                    mZanCallback.onItemClick(mImageModels, holder.getAdapterPosition());
                }
            });
        }

        /**
         * 设置单条的数据
         */
        public void setDatas(List<ImageModel> datas) {
            // Keeps the caller's list as the backing list, so addDatas later appends into that
            // same list.
            this.mImageModels = datas;
            notifyDataSetChanged();
        }

        public void addDatas(List<ImageModel> imageModels) {
            // Appends and then redraws all items rather than notifying only the new range.
            this.mImageModels.addAll(imageModels);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mImageModels.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            CustomGifImageView imgCotnent;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                imgCotnent = itemView.findViewById(R.id.img_iv);
            }
        }
    }
}
