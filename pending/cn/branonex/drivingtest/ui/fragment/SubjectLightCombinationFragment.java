/*
 * Drives the combination-lights section on top of SubjectLightV718BaseFragment. It supplies the
 * head and header views, takes its groups from subject3_combine, and turns group taps, item taps
 * and next/previous events into playback through the LightPlayerHelper singleton. That singleton
 * holds the shared playing state, current group, group index and item position, which every
 * handler reads and updates. The next and previous handlers act only while the helper's flag is
 * "combination_flag", so those events move between groups only for this section.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.event.LightDetailClickEvent;
import cn.branonex.drivingtest.event.NextVoiceEvent;
import cn.branonex.drivingtest.event.PreviousVoiceEvent;
import cn.branonex.drivingtest.event.VoiceChangedEvent;
import cn.branonex.drivingtest.player.CommonReader;
import cn.branonex.drivingtest.player.model.AudioDetailModel;
import cn.branonex.drivingtest.player.model.AudioEntity;
import cn.branonex.drivingtest.player.model.LightGroupEntity;
import cn.branonex.drivingtest.utils.LightPlayerHelper;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.LightDetailFragmentDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 组合灯光段
 */
public class SubjectLightCombinationFragment extends SubjectLightV718BaseFragment {

    @Override
    protected View findHeadView(View contentView) {
        return contentView.findViewById(R.id.light_voice_head_view);
    }

    @Override
    public List<LightGroupEntity> getGroupList(AudioDetailModel data) {
        return data.subject3_combine;
    }

    @Override
    protected View createHeaderView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.cell_718_light_combination_top, null);
    }

    /**
     * The listener and reader are set directly on the instance, while the argument bundle stays
     * empty.
     */
    public static SubjectLightCombinationFragment newInstance(SubjectLightListener listener, CommonReader commonReader) {
        Bundle args = new Bundle();
        SubjectLightCombinationFragment fragment = new SubjectLightCombinationFragment();
        fragment.setLightListener(listener);
        fragment.setCommonReader(commonReader);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A negative index is treated as 0, and nothing happens without groups. While playing, tapping
     * another group starts it and opens the detail dialog, and tapping the playing group pauses
     * it. While not playing, the current group resumes, and any other group starts with the
     * dialog. For example, tapping group 3 while group 1 plays starts group 3.
     */
    public void onGroupClicked(int groupIndex) {
        final int realIndex = Math.max(0, groupIndex);
        if (null == groupDelegate || groupDelegate.v().isEmpty()) {
            return;
        }
        LightGroupEntity group = groupDelegate.v().get(realIndex);
        if (LightPlayerHelper.getInstance().isPlaying()) {
            if (LightPlayerHelper.getInstance().getGroupIndex() != realIndex) {
                startGroup(realIndex, group);
                LightDetailFragmentDialog.newInstance()
                .show(getActivity().getSupportFragmentManager(),"LightDetailFragmentDialog");
            } else {
                pause();
            }
            return;
        }
        if (LightPlayerHelper.getInstance().getGroupIndex() == realIndex) {
            resume(group);
        } else {
            startGroup(realIndex, group);
            LightDetailFragmentDialog.newInstance()
                    .show(getActivity().getSupportFragmentManager(),"LightDetailFragmentDialog");
        }
    }

    /**
     * Handles an item tap from the detail dialog. The pending playRunnable is removed first, so a
     * scheduled step cannot start playing over the choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lightDetailRandomClick(LightDetailClickEvent randomClickEvent) {
        getReader().getHandler().removeCallbacks(playRunnable);
        int clickPosition = randomClickEvent.getPosition();
        int lastPosition = LightPlayerHelper.getInstance().getItemPosition();
        // The new position is stored before the comparison, so every branch below plays or toggles
        // from the tapped item.
        LightPlayerHelper.getInstance().setItemPosition(clickPosition);
        // Tapping the current item toggles it: it pauses while playing, restarts from that item
        // when stopped, or resumes when paused. playStateEvent is posted only after a pause or
        // resume. Any other item, or a negative position, plays from that position in the current
        // group.
        if (lastPosition == clickPosition && clickPosition >= 0) {
            if (LightPlayerHelper.getInstance().isPlaying()) {
                pause();
                EventBus.getDefault().post(playStateEvent);
            } else {
                if (LightPlayerHelper.getInstance().isStopped()) {
                    playFrom(LightPlayerHelper.getInstance().getGroupIndex(), LightPlayerHelper.getInstance().getGroup(), clickPosition);
                } else {
                    resume(LightPlayerHelper.getInstance().getGroup());
                    EventBus.getDefault().post(playStateEvent);
                }
            }
        } else {
            playFrom(LightPlayerHelper.getInstance().getGroupIndex(), LightPlayerHelper.getInstance().getGroup(), clickPosition);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void nextVoice(NextVoiceEvent event) {
        String param = LightPlayerHelper.getInstance().getFlag();
        if (!"combination_flag".equals(param)) {
            return;
        }
        // With fewer than two groups there is nowhere to move. For example, at index 2 of 3 groups
        // the next index, 3, is past the end, so only a toast is shown.
        if (groupDelegate.v().size() < 2) {
            return;
        }
        int changeIndex = LightPlayerHelper.getInstance().getGroupIndex() + 1;
        if (changeIndex >= groupDelegate.v().size()) {
            if (null != getContext()) {
                ToastUtils2.show("当前已是最后一组");
            }
            return;
        }
        // Switching resets to the first item, records the new group and index, posts
        // VoiceChangedEvent and marks the group changed, then plays the group's first entry.
        LightPlayerHelper.getInstance().setItemPosition(0);
        LightPlayerHelper.getInstance().setGroup(groupDelegate.v().get(changeIndex));
        LightPlayerHelper.getInstance().setGroupIndex(changeIndex);
        EventBus.getDefault().post(new VoiceChangedEvent());
        LightPlayerHelper.getInstance().setGroupChanged(true);
        play((AudioEntity) groupDelegate.v().get(changeIndex).getReadAbles().get(0));
        adapter.notifyDataSetChanged();
        // The scroll waits 50 ms after the adapter refresh and is skipped when scrollDisabled is
        // set.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(scrollDisabled){
                    return;
                }
                recyclerView.smoothScrollToPosition(groupDelegate.h() + changeIndex);
            }
        }, 50);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void previousVoice(PreviousVoiceEvent event) {
        String param = LightPlayerHelper.getInstance().getFlag();
        if (!"combination_flag".equals(param)) {
            return;
        }
        if (groupDelegate.v().size() < 2) {
            return;
        }
        // Mirrors nextVoice one group back; at index 0 there is no previous group, so only a toast
        // is shown.
        int changeIndex = LightPlayerHelper.getInstance().getGroupIndex() - 1;
        if (changeIndex < 0) {
            if (null != getContext()) {
                ToastUtils2.show("当前已是第一组");
            }
            return;
        }
        LightPlayerHelper.getInstance().setItemPosition(0);
        LightPlayerHelper.getInstance().setGroup(groupDelegate.v().get(changeIndex));
        LightPlayerHelper.getInstance().setGroupIndex(changeIndex);
        EventBus.getDefault().post(new VoiceChangedEvent());
        LightPlayerHelper.getInstance().setGroupChanged(true);
        play((AudioEntity) groupDelegate.v().get(changeIndex).getReadAbles().get(0));
        adapter.notifyDataSetChanged();
        // Unlike nextVoice, this jumps without animation and does not check scrollDisabled.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(groupDelegate.h() + changeIndex);
            }
        }, 50);
    }
}
