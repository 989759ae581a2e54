package cn.branonex.drivingtest.ui.bbs.widget.sendMsg;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.preference.PreferenceStore;
import cn.branonex.drivingtest.model.forum.TagModel;
import cn.branonex.drivingtest.utils.LocationManager;
import cn.branonex.drivingtest.utils.TextFormatter;
import cn.branonex.drivingtest.widget.text.ForumEditText;

import com.amap.api.location.AMapLocation;

import java.io.File;
import java.util.List;

/**
 * Compose bar whose voice, photo, emotion and tag toggles each show one page of componentFlipper.
 * It also has a location toggle and badges for photo count, voice length and tag selection.
 */
public class SendMsgView extends LinearLayout {

    public ImageView photoButton;
    public ImageView emotionButton;
    public TextView cameraNumText;
    public TextView voiceBadgeText;
    public ViewFlipper componentFlipper;
    public EmotionView emotionView;
    public TakePhotoView photoView;
    public RecorderVoiceView voiceView;
    public View voiceLayout;
	public View locationLayout;
	public TextView locationText;
	public ImageView locationIcon;
    public View rootView;
    public boolean readyForLayout;
    public int initialTop;
    private boolean firstLayout = true;
    public Activity activity;
    public View tagShowIcon;
    public View tagShowLayout;
    public View tagBadge;
    public TagGridView tagGridView;
    public TextView selectBarText;
    public TextView animaBarText;
    public View selectedView;
    
    public int maxTextLength=150;
    /**
     * Success and failure both just redraw the location label from the stored preferences and the
     * manager's state.
     */
    LocationManager.LocationListener locationListener=new LocationManager.LocationListener() {
        @Override
        public void location(AMapLocation location) {
            refreshLocationText(getContext());
        }

        @Override
        public void fail() {
            refreshLocationText(getContext());
        }
    };

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // remember the top position of the first layout once it is requested
        if (readyForLayout && firstLayout) {
            // This is recorded only once, on the first layout after readyForLayout is set. Later
            // layouts leave initialTop unchanged.
            initialTop = t;
            firstLayout = false;
        }
    }
    public SendMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    public SendMsgView(Context context) {
        super(context);
		initViews(context);
    }

    private void initViews(Context context) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.include_send_msg_layout, this, true);
        setOrientation(LinearLayout.VERTICAL);
        locationLayout=rootView.findViewById(R.id.location_layout);
		locationText=rootView.findViewById(R.id.location_text);
		locationIcon=rootView.findViewById(R.id.location_icon);
        selectBarText = rootView.findViewById(R.id.select_bar_tv);
        animaBarText = rootView.findViewById(R.id.anima_bar_tv);
        photoButton = rootView.findViewById(R.id.send_photo_iv);
        emotionButton = rootView.findViewById(R.id.send_emotion_icon);
        cameraNumText = rootView.findViewById(R.id.camera_num);
        componentFlipper = rootView.findViewById(R.id.component);
        emotionView = rootView.findViewById(R.id.emotion_view);
        photoView = rootView.findViewById(R.id.photo_view);
        voiceLayout = rootView.findViewById(R.id.voice_layout);
        voiceView = rootView.findViewById(R.id.voice_view);
        voiceBadgeText = rootView.findViewById(R.id.voice_bage_tv);
        tagShowIcon = rootView.findViewById(R.id.tag_show_icon);
        tagGridView = rootView.findViewById(R.id.tag_grid_view);
        tagShowLayout = rootView.findViewById(R.id.tag_show_layout);
        tagBadge = rootView.findViewById(R.id.tag_bage);

        // The second argument is the flipper child index: 0 voice, 1 photo, 2 emotion, 3 tag. The
        // child order in the layout must match.
        voiceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectComponent(v, 0);
            }
        });

        photoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectComponent(v, 1);
            }
        });

        emotionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectComponent(v, 2);
            }
        });

        tagShowIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectComponent(v, 3);
            }
        });

        photoView.setChangeListener(new TakePhotoView.PhotoChangeListener() {
            @Override
            public void onPhotoChanged(int numChanged, String path) {
                // A count of 0 uses INVISIBLE, not GONE, so the badge keeps its space.
                if (numChanged == 0) {
                    cameraNumText.setVisibility(View.INVISIBLE);
                } else {
                    cameraNumText.setText(String.valueOf(numChanged));
                    cameraNumText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPhotosChanged(int numChanged, List<String> paths) {
                if (numChanged == 0) {
                    cameraNumText.setVisibility(View.INVISIBLE);
                } else {
                    cameraNumText.setText(String.valueOf(numChanged));
                    cameraNumText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPhotoNumChanged(int numChanged, int reMaxNum) {
                if (numChanged == 0) {
                    cameraNumText.setVisibility(View.INVISIBLE);
                } else {
                    cameraNumText.setText(String.valueOf(numChanged));
                    cameraNumText.setVisibility(View.VISIBLE);
                }
            }
        });

        voiceView.setVoiceChangeListener(new RecorderVoiceView.VoiceChangeListener() {
            @Override
            public void onVoiceRecorded(int nums, File path) {
                // The badge is the formatted length followed by a double quote, for example 12
                // gives the formatted "12" plus ".
                voiceBadgeText.setText(TextFormatter.format(nums + "") + "\"");
                voiceBadgeText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onVoiceCleared() {
                voiceBadgeText.setVisibility(View.INVISIBLE);
                voiceView.playView.setVisibility(View.GONE);
            }

            @Override
            public void onVoiceChanged(int time, String path) {
                voiceBadgeText.setText(TextFormatter.format(time + "") + "\"");
                voiceBadgeText.setVisibility(View.VISIBLE);
            }
        });
		// This must precede the location click listener, which reads locationManager assigned
		// here.
		initLocation();
        locationLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no stored city a tap starts a location request unless state is 2. With a
				// city stored it flips location_has_enable and redraws.
				boolean isOpen=PreferenceStore.getAppPrefs().getBoolean("location_has_enable",false);
				String locationName=PreferenceStore.getCityPrefs().getString("pre_location_city",null);
				if(TextUtils.isEmpty(locationName)){
					// 2: a location request is already running
					if(locationManager.state!=2){
						locationText.setText("正在定位中...");
						locationManager.startLocation();
					}
				}else {
					PreferenceStore.getAppPrefs().putBoolean("location_has_enable",!isOpen);
					refreshLocationText(v.getContext());
				}
			}
		});

        tagGridView.setTagListener(new TagGridView.TagListener() {
            @Override
            public void onTagChanged(TagModel tagModel,boolean isSelected) {
                if (isSelected) {
                    tagBadge.setVisibility(View.VISIBLE);
                }else {
                    tagBadge.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTagCleared() {
                tagBadge.setVisibility(View.GONE);
            }
        });
    }

	/**
	 * This is the shared instance. The listener added in initLocation is only removed by release.
	 */
	public LocationManager locationManager;
    private void initLocation() {
        locationManager = LocationManager.getInstance();
        locationManager.addLocationListener(locationListener);
        refreshLocationText(getContext());
    }

    /**
     * With a stored city and the flag on, the city is shown unselected. With a city but the flag
     * off, the add-city prompt is shown selected. With no city, state 2 shows the locating text
     * and any other state shows the retry text.
     */
    public void refreshLocationText(Context context) {
        boolean isOpen=PreferenceStore.getAppPrefs().getBoolean("location_has_enable",false);
        String locationName=PreferenceStore.getCityPrefs().getString("pre_location_city",null);
        if(!TextUtils.isEmpty(locationName)){
            if(isOpen){
				locationLayout.setSelected(false);
				locationText.setText(locationName);
			}else {
				locationText.setText("点击添加城市");
				locationLayout.setSelected(true);
			}
        }else{
			if(LocationManager.getInstance().state==2){
				locationText.setText("正在定位中...");
			}else{
				locationText.setText("失败,点击重试");
			}
        }
    }

    public void reset() {
    }

    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * activity is never assigned in this class, so the owner must set it before any toggle is
     * tapped. With no focused view the keyboard is toggled only if the input method is accepting
     * text. With a focused EditText it is hidden from that view's window.
     */
    protected void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View inputEditText = activity.getCurrentFocus();

        if (inputEditText == null) {
            if (imm.isAcceptingText()) {
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            }
        } else {
            if (inputEditText instanceof EditText) {
                imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }



    /**
     * Tapping an unselected toggle closes the keyboard, switches the flipper page, selects v and
     * deselects the previous toggle. Tapping the selected toggle deselects it. In both cases the
     * flipper's visibility changes 100 ms later through flipHandler.
     */
    public void selectComponent(View v, int viewId) {
        if (!v.isSelected()) {
            toggleKeyboard();
            flipHandler.sendEmptyMessageDelayed(MSG_SHOW, 100);
            componentFlipper.setDisplayedChild(viewId);
            v.setSelected(true);
            // selectedView is only replaced here. Deselecting the same view leaves it referenced.
            if(selectedView!=null&&v!=selectedView){
            	selectedView.setSelected(false);
            }
            selectedView=v;
        } else {
            hideInput();
            flipHandler.sendEmptyMessageDelayed(MSG_HIDE, 100);
            v.setSelected(false);
        }
    }

    public final int msgIgnoreFirst = 1;
    public final int msgIgnoreSecond = 2;
    public final int MSG_SHOW = 3;
    public final int MSG_HIDE = 4;
    /**
     * The handler uses the looper of the thread that constructs the view. Messages 1 and 2 are
     * consumed with no action, and every message reports as handled.
     */
    Handler flipHandler = new Handler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == msgIgnoreFirst) {

            } else if (msg.what == msgIgnoreSecond) {

            } else if (msg.what == MSG_SHOW) {
                if (!isComponentVisible(componentFlipper)) {
                    componentFlipper.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == MSG_HIDE) {
                componentFlipper.setVisibility(View.GONE);
            }
            return true;
        }
    });

    private boolean isComponentVisible(View component) {
        return componentFlipper.getVisibility() == VISIBLE;
    }

    /**
     * The owner must call this to undo the addLocationListener made in initLocation.
     */
    public void release(){
		locationManager.removeLocationListener(locationListener);
        componentFlipper.stopFlipping();
    }


    public void setEditTextForEmotion(ForumEditText editText) {
        if (emotionView != null) {
            emotionView.setEmotionEditText(editText);
        }
    }

    /**
     * This hides the panel at once, without the 100 ms delay, and deselects the last chosen
     * toggle.
     */
    public void hideComponent(View v) {
        componentFlipper.setVisibility(GONE);
        if(selectedView!=null){
            selectedView.setSelected(false);
        }
    }

    public void setVoiceVisible(boolean visibleVoice) {
        voiceLayout.setVisibility(visibleVoice ? View.VISIBLE : View.GONE);
    }

	public void setLocationVisible(boolean visibleVoice) {
		locationLayout.setVisibility(visibleVoice ? View.VISIBLE : View.GONE);
	}

}
