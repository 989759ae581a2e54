package cn.branonex.drivingtest.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens that set their own toolbar as the action bar.
 */
public class BaseActionBarActivity extends AppCompatActivity {
}
