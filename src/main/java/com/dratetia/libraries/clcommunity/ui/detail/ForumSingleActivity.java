/*
 * Opens a single forum thread in a fragment. The static starters put the thread id into the
 * intent, plus either a post id or a caller's bundle. initView builds the topic fragment from that
 * id and copies every intent extra into the fragment's arguments before placing it in the
 * container. Resume events and activity results are forwarded to ShareManager so the share SDK
 * receives them through this host.
 */
package com.dratetia.libraries.clcommunity.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.clshare.sdk.ShareManager;
import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ui.BaseActivity2;

import cn.branonex.drivingtest.ui.bbs.forum.FragmentSingleTopic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hosts one topic's fragment (the app's FragmentSingleTopic) for the thread id passed as "tid";
 * without it the activity closes at once.
 */
public class ForumSingleActivity extends BaseActivity2 {

    /**
     * Intent key read in initView; only a non-null value leads to a fragment being shown.
     */
    public static final String TID_EXTRA = "tid";
    /**
     * Read in initView but passed on only through the copy of all intent extras into the
     * fragment's arguments.
     */
    public static final String PID_EXTRA = "pid";

    @Override
    public int getLayoutId() {
        return R.layout.clcom_activity_forum_single;
    }

    public static void startWithPid(Context context, String tid, String pid) {
        Intent intent = new Intent(context, ForumSingleActivity.class);
        intent.putExtra(TID_EXTRA, tid);
        intent.putExtra(PID_EXTRA, pid);
        context.startActivity(intent);
    }

    /**
     * The bundle's entries are added after the thread id, so a "tid" key inside the bundle
     * replaces the one given as the argument.
     */
    public static void startWithBundle(@NotNull Context context, @NotNull String tid, @Nullable Bundle pair) {
        Intent intent = new Intent(context, ForumSingleActivity.class);
        intent.putExtra(TID_EXTRA, tid);
        if (pair != null) {
            intent.putExtras(pair);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, String tid) {
        Intent intent = new Intent(context, ForumSingleActivity.class);
        intent.putExtra(TID_EXTRA, tid);
        context.startActivity(intent);
    }


    @Override
    public void initView() {
        String tid = getIntent().getStringExtra(TID_EXTRA);
        String pid = getIntent().getStringExtra(PID_EXTRA);

        if (tid != null) {
            FragmentSingleTopic forumSingleFragment = FragmentSingleTopic.newInstance(tid);
            // putAll overwrites matching keys, so any argument that newInstance stored under the
            // same key as an intent extra ends up with the intent's value.
            if (forumSingleFragment.getArguments() != null && getIntent().getExtras() != null) {
                forumSingleFragment.getArguments().putAll(getIntent().getExtras());
            }

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Using replace rather than add leaves only this fragment in the container.
            ft.replace(R.id.container, forumSingleFragment);
            ft.commit();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ShareManager is a shared singleton, so each resume of this host is reported to it.
        ShareManager.getInstance().onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results go to the superclass first, then to the share SDK, which needs them to complete
        // share flows started from this screen.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, intent);
    }
}
