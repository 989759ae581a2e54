/*
 * Shows a screen asking the user to install a separate app. init reads the type extra, sets the
 * title and picks the introduction text from online config, falling back to a built-in default. A
 * tap on the download button opens a web page and closes the screen. The back item in the title
 * bar also closes it.
 */
package cn.branonex.drivingtest.ui.bbs;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.AppUtils;
import cn.branonex.drivingtest.widget.TitleLayout;

import cn.branonex.drivingtest.onlineconfig.ConfigManager;

/**
 * Prompts the user to install the Dratetia app. The type extra selects the title and the
 * introduction text.
 */
public class DownloadDratetiaActivity extends BbsBaseActivity {
	
	/**
	 * Intent extra key, read as an int in init. When the extra is absent, the type is
	 * TYPE_PERSONAL.
	 */
	public static final String EXTRA_TYPE = "extra_type";
	public static final int TYPE_JIAYOU = 1000;
	public static final int TYPE_PERSONAL = 1001;
	public static final int TYPE_MEMBERS = 1002;

    private Button downloadButton;
    private TextView introduceView;
    
    private int type;
    
    private String introduce;
    private String defaultJiayouIntroduce = "千万考友，互帮互助，安装驾考社区社交版《车轮》，一切精彩尽在车轮！";
    private String defaultIntroduce = "想关注此考友，和TA聊天、发私信、发语音，请安装驾考社区社交版《车轮》，一切精彩尽在车轮！";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dratetia_alert;
    }

    @Override
    protected void init() {
    	// A value other than the three TYPE_ constants matches none of the branches below. The
    	// title is then left as the layout gives it, and introduce stays null when the text is
    	// set.
    	type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_PERSONAL);
    	
        downloadButton = findViewById(R.id.download_dratetia_btn);
        // The activity itself handles the click. onClick compares the view against downloadButton,
        // so other views registered with it are ignored there.
        downloadButton.setOnClickListener(this);
        
        introduceView = findViewById(R.id.introduce);
        
        getTitleLayout().addItem(TitleLayout.Position.HORIZONTAL_LEFT, R.layout.widget_nb_item_back, new DownloadBackListener(this));
        
        // The introduction text comes from online config, with a built-in fallback
        if(type == TYPE_JIAYOU) {
        	getTitleLayout().setTitle("加油");
        	String content = ConfigManager.getInstance().getValue(this, "jiayou_down_dratetia_introduce");
			// An empty or missing config value counts as absent, so the built-in text is used.
			if (TextUtils.isEmpty(content)) {
				introduce = defaultJiayouIntroduce;
			} else {
				introduce = content;
			}
        } else if(type == TYPE_PERSONAL) {
        	getTitleLayout().setTitle("个人中心");
        	// The personal and members types read the same config key and share the same default.
        	// They differ only in their title.
        	String content = ConfigManager.getInstance().getValue(this, "down_dratetia_introduce");
			if (TextUtils.isEmpty(content)) {
				introduce = defaultIntroduce;
			} else {
				introduce = content;
			}
        } else if(type == TYPE_MEMBERS) {
        	getTitleLayout().setTitle("成员列表");
        	String content = ConfigManager.getInstance().getValue(this, "down_dratetia_introduce");
			if (TextUtils.isEmpty(content)) {
				introduce = defaultIntroduce;
			} else {
				introduce = content;
			}
        }
        introduceView.setText(introduce);
    }

    @Override
    public void onClick(View view) {
        if(view == downloadButton){
            AppUtils.openUrl(DownloadDratetiaActivity.this, "http://www.vendor.example/m/cl/index.html");
            // The screen closes right after handing the link to AppUtils, so going back afterwards
            // does not return to this prompt.
            DownloadDratetiaActivity.this.finish();
        }
    }

    /** The title bar's back item: closes the screen. */
    static class DownloadBackListener implements View.OnClickListener {
        private final DownloadDratetiaActivity activity;

        DownloadBackListener(DownloadDratetiaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
