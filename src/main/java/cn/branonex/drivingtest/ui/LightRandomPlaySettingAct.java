/*
 * Lets the user choose the random-play count and the pause interval between plays from fixed
 * lists. Each choice is shown with its unit and saved in the common preferences under its own key.
 * Both rows follow the same steps. They find the current value's index among the options, open a
 * list dialog given that index or -1, and on a pick update the field, the label and the stored
 * preference.
 */
package cn.branonex.drivingtest.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.widget.BaseListFragmentDialog;

import java.util.Arrays;

/**
 * 随机播放配置页面
 */
public class LightRandomPlaySettingAct extends BaseActionBarActivity {

	/**
	 * Options are strings because they are compared with, and saved as, preference strings.
	 */
	private final String[] playCountOptions = new String[]{"3", "4", "5", "6", "7", "8", "9", "10"};
	private final String[] pauseIntervalOptions = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

	private TextView playCountText;
	private TextView pauseIntervalText;
	private String playCount;
	private String pauseInterval;

	private void initToolbar() {
		setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("随机播放设置");
	}

	private void initViews() {
		playCountText = $(R.id.tv_play_num);
		// Falls back to "4" when nothing has been stored.
		playCount = getCommonPref().getString(PrefKeys.RANDOM_PLAY_COUNT, "4");
		playCountText.setText(StringUtils.concat(playCount, " 条"));

		findViewById(R.id.rl_play_count_setting).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int type;
				int i;
				// Linear search: a stored "5" stops at i = 2, while a value outside the list such
				// as "12" runs to i = 8, the array length.
				for (i = 0; i < playCountOptions.length; i++) {
					if (playCount.equals(playCountOptions[i])) {
						break;
					}
				}

				// No match is passed to the dialog as -1.
				if (i == playCountOptions.length) {
					type = -1;
				} else {
					type = i;
				}

				BaseListFragmentDialog dialog = BaseListFragmentDialog.newInstance(type,
						new BaseListFragmentDialog.OnItemClickListener() {

							@Override
							public void onItemClick(String option) {
								// The new value is kept in the field as well as the preference, so
								// the next dialog opens with it as the current index.
								playCount = option;
								playCountText.setText(StringUtils.concat(playCount, " 条"));
								getCommonPref().putString(PrefKeys.RANDOM_PLAY_COUNT, playCount);

							}
						});
				dialog.show(getSupportFragmentManager(), "BaseListFragmentDialog");
				dialog.setItems(Arrays.asList(playCountOptions));
			}
		});

		pauseIntervalText = $(R.id.tv_pause_count);
		// Unlike the play count, this default comes from a shared constant.
		pauseInterval = getCommonPref().getString(PrefKeys.RANDOM_PLAY_INTERVAL, PrefKeys.DEFAULT_RANDOM_PLAY_INTERVAL);
		pauseIntervalText.setText(StringUtils.concat(pauseInterval, " 秒"));

		findViewById(R.id.rl_play_interval_time).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int type;
				int i;
				// Same search as for the play count; with ten options, an unmatched value gives i
				// = 10 and type -1.
				for (i = 0; i < pauseIntervalOptions.length; i++) {
					if (pauseInterval.equals(pauseIntervalOptions[i])) {
						break;
					}
				}

				if (i == pauseIntervalOptions.length) {
					type = -1;
				} else {
					type = i;
				}

				BaseListFragmentDialog dialog = BaseListFragmentDialog.newInstance(type,
						new BaseListFragmentDialog.OnItemClickListener() {

							@Override
							public void onItemClick(String option) {
								pauseInterval = option;
								pauseIntervalText.setText(StringUtils.concat(pauseInterval, " 秒"));
								getCommonPref().putString(PrefKeys.RANDOM_PLAY_INTERVAL, pauseInterval);
							}
						});
				dialog.show(getSupportFragmentManager(), "BaseListFragmentDialog");
				dialog.setItems(Arrays.asList(pauseIntervalOptions));
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_light_random_play_setting);
		initToolbar();
		initViews();
	}
}
