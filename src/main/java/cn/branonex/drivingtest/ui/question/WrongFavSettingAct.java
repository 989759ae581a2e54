/*
 * Edits two preferences for the wrong-question list: how many correct answers remove a question
 * automatically, and whether a red dot is shown. The count is stored in AppPrefs under
 * "auto_delete_error_after_times", where 0 means off. The red-dot switch is stored in the common
 * prefs under KEY_SHOW_RED_DOT and defaults to true. initViews shows the stored values, opens
 * showCountDialog from the count row, and writes switch changes straight to prefs. The dialog's
 * choice comes back through onListItemSelected, which saves it and refreshes the labels. Both
 * paths set changed, and onDestroy reports the final values only when changed is set.
 */
package cn.branonex.drivingtest.ui.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.utils.NumberUtils;
import cn.branonex.drivingtest.utils.StatisticsUtils;

import com.avast.android.dialogs.fragment.ListDialogFragment;
import com.avast.android.dialogs.iface.IListDialogListener;

public class WrongFavSettingAct extends BaseActivity implements IListDialogListener {

    /**
     * Set by either edit path and read in onDestroy, so opening and leaving the screen without
     * edits sends no statistics.
     */
    private boolean changed = false;

    public static void start(Context activity) {
        Intent intent = new Intent(activity, WrongFavSettingAct.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_fav_setting);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("错题收藏设置");
        initViews();
    }

    private void initViews() {
        // An unset preference reads as 0, which shows the "off" labels below.
        int times = AppPrefs.getInstance().getInt("auto_delete_error_after_times", 0);

        //tv_remove_tip
        TextView removeTip = findViewById(R.id.tv_remove_tip);
        TextView numTextView = findViewById(R.id.tv_num);
        // A nonzero count, for example 3, is put into both the tip text and the short label next
        // to the row.
        if (times != 0) {
            removeTip.setText(NumberUtils.concat("答对", times, "次后自动移除错题"));
            numTextView.setText(NumberUtils.concat(times, " 次"));
        } else {
            removeTip.setText("答对后不移除错题");
            numTextView.setText("关闭");
        }


        //rl_count_setting
        findViewById(R.id.rl_count_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountDialog();
            }
        });


        //enable red dot
        boolean enable = getCommonPref().getBoolean(PrefKeys.KEY_SHOW_RED_DOT, true);
        SwitchCompat switchView = findViewById(R.id.switch_view);
        switchView.setChecked(enable);
        switchView.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once, so the value persists even if the screen is killed
                // before onDestroy.
                changed = true;
                getCommonPref().putBoolean(PrefKeys.KEY_SHOW_RED_DOT, isChecked);
            }
        });
    }

    /**
     * Tags this screen's list dialog so that onListItemSelected ignores results carrying any other
     * request code.
     */
    public static final int REQUEST_CODE = 2;

    public void showCountDialog() {
        int times = AppPrefs.getInstance().getInt("auto_delete_error_after_times", 0);
        String title = "答对后不移除错题";
        if (times > 0) {
            title = "答题" + times + "次后自动移除错题";
        }

        // The item at index n stands for n correct answers and index 0 stands for off. So
        // setSelectedItem(times) preselects the stored value, for example 5 selects "5次", and the
        // chosen position can be stored as the count unchanged.
        ListDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setTitle(title)
                .setItems(new String[]{"关闭", "1次", "2次", "3次", "4次", "5次", "6次", "7次", "8次", "9次", "10次"})
                .setIsFromWrongWithFavoriteNeedChangeTitle(true)
                .setChoiceMode(AbsListView.CHOICE_MODE_SINGLE)
                .setSelectedItem(times)
                .setCancelButtonText(R.string.cancel)
                .setConfirmButtonText(R.string.ok)
                .setRequestCode(REQUEST_CODE)
                .show();
    }

    @Override
    public void onListItemSelected(CharSequence value, int number, int requestCode) {
        if (requestCode == REQUEST_CODE) {
            changed = true;
            // The selected position is saved as the count itself, following the item order set in
            // showCountDialog.
            AppPrefs.getInstance().putInt("auto_delete_error_after_times", number);

            //tv_remove_tip
            TextView removeTip = findViewById(R.id.tv_remove_tip);
            TextView numTextView = findViewById(R.id.tv_num);
            if (number != 0) {
                removeTip.setText(NumberUtils.concat("答对", number, "次后自动移除错题"));
                numTextView.setText(NumberUtils.concat(number, " 次"));
            } else {
                removeTip.setText("答对后不移除错题");
                numTextView.setText("关闭");
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (changed) {
            // Both events share one event id: the first carries the stored count as a string, and
            // the second carries the red-dot state as one of two fixed labels. Both values are
            // read back from prefs, so they show the final state, not the last action.
            StatisticsUtils.onEvent(WrongFavSettingAct.this, "400_wrong_times", String.valueOf(AppPrefs.getInstance().getInt("auto_delete_error_after_times", 0)));
            StatisticsUtils.onEvent(WrongFavSettingAct.this, "400_wrong_times", getCommonPref().getBoolean(PrefKeys.KEY_SHOW_RED_DOT, true) ? "开启红点" : "关闭红点");
        }
        super.onDestroy();
    }
}
