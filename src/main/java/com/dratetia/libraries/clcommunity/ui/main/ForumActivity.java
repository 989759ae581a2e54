/*
 * Shows a single SelectedPostFragment in a one-container layout under a fixed title.
 */
package com.dratetia.libraries.clcommunity.ui.main;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ui.BaseActivity;

public class ForumActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.clcom_activity_single;
    }

    @Override
    protected void init() {
        setTitle("社区精选");

        FragmentManager fm = getSupportFragmentManager();
        // Looking for an existing fragment first means a copy that the fragment manager restores
        // after recreation is reused instead of being stacked with a second one.
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);

        if (fragment == null) {
            fragment = SelectedPostFragment.newInstance();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
