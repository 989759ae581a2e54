/*
 * Activity screen that only inflates the activity_search_form layout when created, on top of the
 * shared action-bar activity base.
 */
package cn.branonex.drivingtest.ui.forms;

import android.os.Bundle;

import cn.branonex.drivingtest.ui.BaseActionBarActivity;

public class SearchFormActivity extends BaseActionBarActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(cn.branonex.drivingtest.R.layout.activity_search_form);
    }
}
