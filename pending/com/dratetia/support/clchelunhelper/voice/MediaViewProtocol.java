/*
 * Contract for a view that shows one Media item: it binds data, switches between loading, still
 * and animated display, updates the shown duration, and exposes visibility, id, click handling and
 * the strong-reference flag.
 */
package com.dratetia.support.clchelunhelper.voice;

import android.view.View;

import com.branonex.libries.send.model.Media;

public interface MediaViewProtocol {

    /**
     * 初始化数据，加载view
     */
    void initData(int position, Media media, MediaUtil util);

    void showLoading();

    void showMedia();


    void startAnim();

    void stopAnim();

    /**
     * 设置时长
     */
    void setVoiceTime(int tempTime);

    void showVisible(int visible);

    /**
     * View 是否被强引用
     */
    boolean isStrongRef();

    String getViewId();

    void setClickListener(View.OnClickListener clickListener);
}
