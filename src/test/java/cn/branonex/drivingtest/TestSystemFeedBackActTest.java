package cn.branonex.drivingtest;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestSystemFeedBackActTest {

    @Test
    public void typingFeedbackShowsItsLengthOutOf150() {
        TestSystemFeedBackAct activity = Robolectric.setupActivity(TestSystemFeedBackAct.class);
        assertEquals("考场系统反馈", activity.getSupportActionBar().getTitle().toString());

        ((EditText) activity.findViewById(R.id.edit_system_feed_back)).setText("考场的灯光太暗了");

        assertEquals("8/150", ((TextView) activity.findViewById(R.id.edit_system_nums)).getText().toString());
    }
}
