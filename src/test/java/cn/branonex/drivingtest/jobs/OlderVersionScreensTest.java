package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.utils.common.AppUtils;

/** The older versions of screens that the build also holds (settings page, practice pages, lists). */
@RunWith(RobolectricTestRunner.class)
public class OlderVersionScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    @Test
    public void olderSettingsShowCarTypeAndStoreTheCommentSwitch() {
        AppUtils.setCarType(null, 4);
        cn.branonex.drivingtest.ui.setting.SettingActivity activity =
                Robolectric.buildActivity(cn.branonex.drivingtest.ui.setting.SettingActivity.class).setup().get();
        TextView desc = activity.findViewById(R.id.switch_drivingLicense_type_desc);
        assertTrue(desc.getText().toString().endsWith("/货车版"));
        assertEquals(View.GONE, activity.findViewById(R.id.config_exit_login).getVisibility());

        ToggleButton comments = activity.findViewById(R.id.setting_question_comment_enable_checkBox);
        assertTrue(comments.isChecked());
        comments.performClick();
        assertFalse(AppUtils.isQuestionCommentEnabled(activity));
    }
}
