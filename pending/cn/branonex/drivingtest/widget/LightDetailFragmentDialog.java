/*
 * Shows a bottom-sheet dialog listing the clips of the light player's current audio or group, and
 * keeps the list and header in step with playback. Setup goes through show, which flags the helper
 * as showing the detail, then onCreateView, which registers on EventBus, then onViewCreated, which
 * fills the list before building the header. User taps only post EventBus events for the player to
 * act on. The player answers with voice, position and status events, and the dialog then redraws
 * from LightPlayerHelper's shared state. onDestroyView sets the dismissed flag, so delayed scrolls
 * stop, and it unregisters from EventBus and clears the showing flag.
 */
package cn.branonex.drivingtest.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.event.PreviousVoiceEvent;
import cn.branonex.drivingtest.event.LightDetailClickEvent;
import cn.branonex.drivingtest.event.PlayToggleEvent;
import cn.branonex.drivingtest.event.AudioItemClickEvent;
import cn.branonex.drivingtest.event.PlayPositionChangedEvent;
import cn.branonex.drivingtest.event.PlayStatusChangedEvent;
import cn.branonex.drivingtest.event.RandomGroupEvent;
import cn.branonex.drivingtest.event.NextVoiceEvent;
import cn.branonex.drivingtest.event.VoiceChangedEvent;
import cn.branonex.drivingtest.player.model.AudioEntity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LightPlayerHelper;
import cn.branonex.drivingtest.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;
import com.lanlevio.delegate.items.ItemDelegate;
import com.lanlevio.delegate.items.LayoutItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LightDetailFragmentDialog extends DialogFragment implements View.OnClickListener {


    /**
     * Header views, looked up in initViews; updatePlayState and updateHeader expect them set.
     */
    private ImageView playIcon;
    private LightAudioWaveView waveView;
    private TextView lightNameText;
    private TextView randomPlayText;
    private TextView iconText;
    private ImageView playTypeIcon;

    private RecyclerView recyclerView;
    /**
     * Outer adapter holding the clip delegate plus a trailing spacer row; full refreshes go
     * through it.
     */
    RecyclerDelegateAdapter adapter;
    ItemDelegate<AudioEntity> audioAdapter;

    /**
     * Set in onDestroyView and checked by every delayed runnable, so a post that fires after the
     * view is gone does nothing.
     */
    private boolean dismissed = false;

    /**
     * Must run before initViews and before any EventBus callback, because those use recyclerView,
     * adapter and audioAdapter. The layout manager reads recyclerView while it is built, so
     * recyclerView is assigned first.
     */
    private void setupRecyclerView() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);


        recyclerView.setLayoutManager(new LinearLayoutManagerWithScrollTop(getActivity()));

        adapter = new RecyclerDelegateAdapter(getContext());
        recyclerView.setAdapter(adapter);

        audioAdapter = new ItemDelegate<AudioEntity>(R.layout.cell_718_subject_light_data3) {

            @Override
            protected void bindItem(ViewHolder holder, int position, int positionAtTotal, AudioEntity item) {
                holder.setText(R.id.tv_position, position + 1 + "");
                LightAudioWaveView itemWaveView = (LightAudioWaveView) holder.getView(R.id.audio_wave_view);
                View itemPlay;

                // A non-empty first picture URL selects the image badge; otherwise the title is
                // drawn as text in the same slot.
                if (item.getPics() != null && item.getPics().size() > 0 && !TextUtils.isEmpty(item.getPics().get(0))) {
                    holder.setVisibility(R.id.img_icon, View.VISIBLE)
                            .setVisibility(R.id.tv_icon, View.GONE);
                    itemPlay = holder.getView(R.id.img_icon);

                    // Memory cache is skipped, so each bind loads the bitmap again; the
                    // placeholder shows until it arrives.
                    Glide.with(getContext())
                            .load(item.getPics().get(0))
                            .asBitmap()
                            .placeholder(R.drawable.icon_light_norma)
                            .skipMemoryCache(true)
                            .into(holder.getImageView(R.id.img_icon));
                } else {
                    holder.setVisibility(R.id.img_icon, View.GONE)
                            .setVisibility(R.id.tv_icon, View.VISIBLE);
                    itemPlay = holder.getView(R.id.tv_icon);

                    TextView textView = holder.getTextView(R.id.tv_icon);
                    String title = item.getTitle();
                    // Titles under 3 chars show whole at 14sp. Exactly 3 chars split 2 + 1 over
                    // two lines at 13sp. Longer titles show only chars 0-3 split 2 + 2 at 11sp, so
                    // "ABCDE" becomes "AB\nCD".
                    if (title.length() < 3) {
                        textView.setTextSize(14);
                        textView.setText(title);
                    } else if (title.length() < 4) {
                        String textDate = StringUtils.concat(title.substring(0, 2), "\n", title.substring(2, 3));
                        textView.setTextSize(13);
                        textView.setText(textDate);
                    } else {
                        String textDate = StringUtils.concat(title.substring(0, 2), "\n", title.substring(2, 4));
                        textView.setTextSize(11);
                        textView.setText(textDate);
                    }

                }

                holder.setText(R.id.tv_title, item.getTitle())
                        .setText(R.id.tv_content, item.getContent());

                // Only the row that is both current and playing swaps its badge for the wave
                // animation; all other rows show the badge.
                itemPlay.setVisibility(LightPlayerHelper.getInstance().getCurrentIndex() == position && LightPlayerHelper.getInstance().isPlaying() ? View.GONE : View.VISIBLE);
                itemWaveView.setVisibility(LightPlayerHelper.getInstance().getCurrentIndex() == position && LightPlayerHelper.getInstance().isPlaying() ? View.VISIBLE : View.GONE);

                // The row position is stored as a tag, so the shared onClick can tell which clip
                // was tapped without keeping a listener for each row.
                itemPlay.setTag(position);
                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(LightDetailFragmentDialog.this);
            }
        };
        adapter.registerItem(audioAdapter)
                .registerItem(new LayoutItem(R.layout.cell_bottom_space_layout, 1));


        // The first fill takes the current audio's items; later VoiceChangedEvent refreshes take
        // them from the current group instead.
        audioAdapter.setData(LightPlayerHelper.getInstance().getCurrentAudio().getReadAbles());

        audioAdapter.notifyDataChanged();

        // Deferred by 50 ms so the scroll is issued after the new data is posted; the target is
        // the current clip, shown at the top by the custom scroller.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dismissed) {
                    return;
                }
                recyclerView.smoothScrollToPosition(audioAdapter.getStartPosition() + LightPlayerHelper.getInstance().getCurrentIndex());
            }
        }, 50);
    }

    /**
     * The arguments bundle is empty; the dialog reads everything from LightPlayerHelper.
     */
    public static LightDetailFragmentDialog newInstance() {
        Bundle args = new Bundle();
        LightDetailFragmentDialog dialog = new LightDetailFragmentDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The header's play icon and wave view are never visible together; playing shows the wave.
     */
    private void updatePlayState() {
        playIcon.setVisibility(LightPlayerHelper.getInstance().isPlaying() ? View.GONE : View.VISIBLE);
        waveView.setVisibility(LightPlayerHelper.getInstance().isPlaying() ? View.VISIBLE : View.GONE);
    }

    /**
     * The name falls back from the group title, to the combination label, to the random-play
     * label. The badge falls back from a drawable resource, to an icon URL, to the title text.
     */
    private void updateHeader() {

        if (LightPlayerHelper.getInstance().getCurrentGroup() != null && !TextUtils.isEmpty(LightPlayerHelper.getInstance().getCurrentGroup().getTitle())) {
            lightNameText.setText(LightPlayerHelper.getInstance().getCurrentGroup().getTitle());
        } else if ("combination_flag".equals(LightPlayerHelper.getInstance().getPlayType())) {
            lightNameText.setText("组合灯光");
        } else {
            lightNameText.setText("随机播放");
        }
        AudioEntity entity = LightPlayerHelper.getInstance().getCurrentAudio();

        // A resource id of 0 means no drawable, so a non-zero id wins over any icon URL.
        if (entity.getDrawableIcon() != 0) {
            iconText.setVisibility(View.GONE);
            playTypeIcon.setVisibility(View.VISIBLE);
            playTypeIcon.setImageResource(entity.getDrawableIcon());

        } else if (!TextUtils.isEmpty(entity.getIcon())) {
            iconText.setVisibility(View.GONE);
            playTypeIcon.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(entity.getIcon())
                    .asBitmap()
                    .skipMemoryCache(true)
                    .into(playTypeIcon);
        } else {
            iconText.setVisibility(View.VISIBLE);
            playTypeIcon.setVisibility(View.GONE);
            String title = entity.getTitle();
            // Same splitting as the list rows, but at 15sp for short titles and 14sp otherwise;
            // e.g. "ABC" becomes "AB\nC".
            if (title.length() < 3) {
                iconText.setTextSize(15);
                iconText.setText(title);
            } else if (title.length() < 4) {
                String textDate = StringUtils.concat(title.substring(0, 2), "\n", title.substring(2, 3));
                iconText.setTextSize(14);
                iconText.setText(textDate);
            } else {
                String textDate = StringUtils.concat(title.substring(0, 2), "\n", title.substring(2, 4));
                iconText.setTextSize(14);
                iconText.setText(textDate);
            }
        }
    }

    /**
     * Picks one of three navigation modes from the player state: combination mode gets
     * previous/next group buttons, a current audio titled "单项练习" gets previous/next item buttons
     * with relabelled text, and anything else hides both and shows the random-group button.
     */
    private void initViews() {
        lightNameText = (TextView) getView().findViewById(R.id.tv_light_name);
        waveView = (LightAudioWaveView) getView().findViewById(R.id.subject_voice_item_wave);
        playIcon = (ImageView) getView().findViewById(R.id.img_play_icon);
        randomPlayText = (TextView) getView().findViewById(R.id.tv_random_play);
        iconText = (TextView) getView().findViewById(R.id.tv_icon);
        playTypeIcon = (ImageView) getView().findViewById(R.id.img_play_type);

        // In combination mode the header badge gets a fixed image here, and updateHeader may
        // replace it.
        if ("combination_flag".equals(LightPlayerHelper.getInstance().getPlayType())) {
            playTypeIcon.setImageResource(R.drawable.light_title_pic_single);

            getView().findViewById(R.id.ll_previous_light).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.ll_previous_light).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.onEvent(getActivity(), "718_item3_light", "播放页-上一组");
                    EventBus.getDefault().post(new PreviousVoiceEvent());
                }
            });
            getView().findViewById(R.id.ll_next_light).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.ll_next_light).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.onEvent(getActivity(), "718_item3_light", "播放页-下一组");
                    EventBus.getDefault().post(new NextVoiceEvent());
                }
            });
            randomPlayText.setVisibility(View.GONE);
        } else if ("单项练习".equals(LightPlayerHelper.getInstance().getCurrentAudio().getTitle())) {

            getView().findViewById(R.id.ll_previous_light).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.tv_previous)).setText("上一个");
            getView().findViewById(R.id.ll_previous_light)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventTracker.onEvent(getActivity(), "718_item3_light", "播放页-上一个");
                            EventBus.getDefault().post(new PreviousVoiceEvent());
                        }
                    });
            ((TextView) getView().findViewById(R.id.tv_next)).setText("下一个");
            getView().findViewById(R.id.ll_next_light).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.ll_next_light).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.onEvent(getActivity(), "718_item3_light", "播放页-下一个");
                    EventBus.getDefault().post(new NextVoiceEvent());
                }
            });
            randomPlayText.setVisibility(View.GONE);
        } else {

            getView().findViewById(R.id.ll_next_light).setVisibility(View.GONE);
            getView().findViewById(R.id.ll_previous_light).setVisibility(View.GONE);

            randomPlayText.setVisibility(View.VISIBLE);
            randomPlayText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.onEvent(getActivity(), "718_item3_light", "播放页-换一组（随机播放）");
                    EventBus.getDefault().post(new RandomGroupEvent());
                }
            });
        }

        // Called after the navigation setup so the header shows current state as soon as the
        // dialog opens.
        updateHeader();
        updatePlayState();
        // Tapping this container closes the dialog, alongside the outside-touch cancel set in
        // onCreateDialog.
        getView().findViewById(R.id.ll_light_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getView().findViewById(R.id.fl_bottom_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(getActivity(), "718_item3_light", "播放页-播放按钮（播放/停止）");
                EventBus.getDefault().post(new PlayToggleEvent());
            }
        });
    }

    /**
     * Delivered on the main thread because it touches views. It swaps in the new group's items,
     * refreshes the list, and after 50 ms updates the header and scrolls back to the first row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dataChanged(VoiceChangedEvent event) {
        audioAdapter.setData(LightPlayerHelper.getInstance().getCurrentGroup().getReadAbles());
        adapter.notifyDataSetChanged();
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dismissed) {
                    return;
                }
                updateHeader();
                recyclerView.smoothScrollToPosition(0);
            }
        }, 50);
    }

    /**
     * The play index moved, so every row is rebound to move the wave animation, and the new
     * current row is scrolled to the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyPlayPosition(PlayPositionChangedEvent event) {
        adapter.notifyDataSetChanged();
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dismissed) {
                    return;
                }
                recyclerView.smoothScrollToPosition(audioAdapter.getStartPosition() + LightPlayerHelper.getInstance().getCurrentIndex());
            }
        }, 50);
    }

    /**
     * A full refresh is needed because each row's wave visibility depends on isPlaying, not only
     * on the index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyPlayStatus(PlayStatusChangedEvent event) {
        updatePlayState();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The animation style is written into the window attributes before super runs.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.SDL_Dialog_LightDetail;
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Sends the tapped row's tag as a group click in combination mode and as an audio-item
        // click otherwise; the tag is always the Integer set in bindItem.
        if ("combination_flag".equals(LightPlayerHelper.getInstance().getPlayType())) {
            EventBus.getDefault().post(new LightDetailClickEvent((int) v.getTag()));
        } else {
            EventBus.getDefault().post(new AudioItemClickEvent((int) v.getTag()));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancellable by back and by touching outside; the style sets the dialog's look.
        Dialog dialog = new Dialog(getContext(), R.style.SDL_Dialog_LightDetail);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration happens here and the matching unregister in onDestroyView, so the
        // subscribers live exactly as long as the view.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.activity_light_detail, null);

    }

    @Override
    public void onDestroyView() {
        dismissed = true;
        LightPlayerHelper.getInstance().setDetailShowing(false);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Each resume pins the window to the bottom edge at full screen width with a transparent
        // background, so only the layout's own shape shows.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = getResources().getDisplayMetrics().widthPixels;
        getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_shape));
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecyclerView();
        initViews();
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // The showing flag is set before the transaction starts, and onDestroyView clears it.
        LightPlayerHelper.getInstance().setDetailShowing(true);
        super.show(manager, tag);
    }

    /**
     * Every smooth scroll puts the target row at the top of the list instead of the nearest edge.
     */
    public class LinearLayoutManagerWithScrollTop extends LinearLayoutManager {

        /**
         * This initializer runs before the constructor body and reads the outer recyclerView, so
         * the manager may only be built after that field is assigned. Each constructor then
         * replaces the scroller with one built from its own context.
         */
        ScrollToTopScroller scroller = new ScrollToTopScroller(recyclerView.getContext());

        class ScrollToTopScroller extends LinearSmoothScroller {

            public ScrollToTopScroller(Context context) {
                super(context);
            }

            @Nullable
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegates to the manager so the scroller knows the direction towards the target.
                return LinearLayoutManagerWithScrollTop.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START aligns the target's top with the list's top.
                return SNAP_TO_START;
            }
        }

        public LinearLayoutManagerWithScrollTop(Context context) {
            super(context);
            scroller = new ScrollToTopScroller(context);
        }

        public LinearLayoutManagerWithScrollTop(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
            scroller = new ScrollToTopScroller(context);
        }

        public LinearLayoutManagerWithScrollTop(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            scroller = new ScrollToTopScroller(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // A single scroller instance is reused; each call only retargets it before starting.
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }
}
