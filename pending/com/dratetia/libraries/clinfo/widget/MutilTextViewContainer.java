/*
 * Inflates a fixed layout into this horizontal container and exposes its five TextViews as public
 * fields, which initViews fills in from both constructors before any bind call. The model overload
 * of bind picks what the right text shows from the topic status, hides leftOneText in every status
 * branch, and then always writes the formatted creation time into leftText and the forum name into
 * leftTwoText. The two-string overload puts the same kinds of data into other views: time into
 * leftOneText and forum name into leftText. It changes no visibility.
 */
package com.dratetia.libraries.clinfo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RestrictTo;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.util.TopicStatusHelper;
import com.dratetia.libraries.clinfo.model.reply.ReplyTopicModel;
import com.dratetia.support.clad.util.TextFormatUtil;
import com.dratetia.support.clutils.utils.DateUtils;
import com.dratetia.support.clutils.utils.FormatUtils;

/**
 * 多个textview的左右布局
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MutilTextViewContainer extends LinearLayout {

    public TextView leftText;
    public TextView leftOneText;
    public TextView leftTwoText;
    public TextView rightText;
    public TextView rightOneText;

    public MutilTextViewContainer(Context context) {
        super(context);
        initViews();
    }

    public MutilTextViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the layout's children directly to this container, so
        // the findViewById calls below search those children.
        LayoutInflater.from(getContext()).inflate(R.layout.clinfo_widget_time_reply_person, this);
        leftOneText = findViewById(R.id.left_one_tv);
        leftText = findViewById(R.id.left_tv);
        leftTwoText = findViewById(R.id.left_two_tv);
        rightText = findViewById(R.id.right_tv);
        rightOneText = findViewById(R.id.right_one_tv);

    }

    public void bind(ReplyTopicModel data){
        // A null model returns before any view is touched, so whatever the views showed before
        // stays on screen.
        if (data == null){
            return;
        }

        // The status checks run in this order and the first match wins; a status matching none
        // hides both rightText and leftOneText.
        if (TopicStatusHelper.isPublished(data.topic_status)){
            rightText.setVisibility(View.VISIBLE);
            leftOneText.setVisibility(View.GONE);
            rightText.setText(data.posts);
        }else if (TopicStatusHelper.isAnswered(data.topic_status)){
            rightText.setVisibility(View.VISIBLE);
            leftOneText.setVisibility(View.GONE);
            // For posts "12" this shows "12个回答". Only this branch clears the compound drawables;
            // the other branches leave whatever drawables rightText already has.
            rightText.setText(String.format("%s个回答", data.posts));
            rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }else if (TopicStatusHelper.isClosed(data.topic_status)){
            rightText.setVisibility(View.VISIBLE);
            leftOneText.setVisibility(View.GONE);
            rightText.setText(data.posts);
        }else {
            rightText.setVisibility(View.GONE);
            leftOneText.setVisibility(View.GONE);
        }

        // ctime arrives as a string, is converted to a long and then formatted relative to today;
        // a null forum name goes through strAvoidNull before display.
        leftText.setText(DateUtils.beforeToadyStr(FormatUtils.strToLong(data.ctime)));
        leftTwoText.setText(TextFormatUtil.strAvoidNull(data.forum_name));
    }

    public void bind(String ctime, String forum_name){
        // Unlike the model overload, the time goes into leftOneText and the forum name into
        // leftText, and leftOneText's visibility is left as it is.
        leftOneText.setText(DateUtils.beforeToadyStr(FormatUtils.strToLong(ctime)));
        leftText.setText(TextFormatUtil.strAvoidNull(forum_name));
    }


}
