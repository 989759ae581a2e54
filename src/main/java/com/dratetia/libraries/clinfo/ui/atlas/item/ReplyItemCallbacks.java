package com.dratetia.libraries.clinfo.ui.atlas.item;

import android.view.View;

import com.dratetia.libraries.clinfo.model.base.ClInfoUserInfo;

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;

/** What the comment list does with a reply row's taps. */
public final class ReplyItemCallbacks {
    private ReplyItemCallbacks() {
    }

    /** A bound reply row: the view a tap on the reply's text lands on. */
    public static class ReplyItemHolder {
        public final View contentView;

        public ReplyItemHolder(View contentView) {
            this.contentView = contentView;
        }
    }

    public interface ReplyItemListener {
        void onBindItem(ReplyToMeModel data, ReplyItemHolder holder);

        void onReplyClick(View view, ReplyToMeModel model);

        void onAdmireClick(View view, ReplyToMeModel model);

        void onDeleteClick(View view, ReplyToMeModel model, ClInfoUserInfo commentItem);

        void onImageClick(int position, ReplyItemHolder holder, ReplyToMeModel data);

        void onMoreClick(View controlView, ReplyToMeModel model, ClInfoUserInfo replyItem);
    }
}
