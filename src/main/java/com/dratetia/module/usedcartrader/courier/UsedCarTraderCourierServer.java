/*
 * Acts as the Courier server exported as "clusedcartrader": it reacts to app lifecycle callbacks
 * and forwards scheme URIs to SchemeHandler. onApplication reads the environment flags from
 * AppCourierClient and stores a matching value in EnvConfig. onAppStart counts new tool-box
 * entries on a pool thread and posts the count to the tab badge keyed by TabName. Two getters
 * expose the list and collection fragment classes.
 */
package com.dratetia.module.usedcartrader.courier;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.dratetia.module.usedcartrader.ui.fragment.CarCollectionsFragment;
import com.dratetia.module.usedcartrader.ui.fragment.UsedCarListFragment;
import com.dratetia.module.usedcartrader.utils.EnvConfig;
import com.dratetia.module.usedcartrader.utils.SchemeHandler;
import com.dratetia.module.usedcartrader.utils.TabBadgeHelper;
import com.dratetia.module.usedcartrader.utils.ToolsBoxConfig;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;
import com.dratetia.support.courier.annotation.CourierExported;
import com.dratetia.support.courier.interfaces.CourierServer;
import com.dratetia.support.toolsbox.ToolsBoxHelper;
import com.dratetia.support.toolsbox.ToolsBoxModel;

import java.util.List;

/**
 * 二手车交易 Courier 服务
 */
@CourierExported("clusedcartrader")
public class UsedCarTraderCourierServer implements CourierServer {

    /**
     * Key under which the badge count is stored in TabBadgeHelper. It is a mutable static, so
     * reassigning it changes which tab later badge updates target.
     */
    public static String TabName = "UsedCarTrader";   //标签名称

    public UsedCarTraderCourierServer() {
    }

    @Override
    public void onApplication(String appName) {
        AppCourierClient client = Courier.getInstance().create(AppCourierClient.class);
        // If Courier cannot create an AppCourierClient, EnvConfig is not set here at all.
        if (client == null) {
            return;
        }

        // The test flag is checked before the pre-publish flag, so if both are true the value 2
        // wins; 0 is the fallback.
        if (client.isTestEvn()) {
            EnvConfig.setEnvironment(2);
        } else if (client.isPrePublishEvn()) {
            EnvConfig.setEnvironment(1);
        } else {
            EnvConfig.setEnvironment(0);
        }
    }

    @Override
    public void onAppStart() {
        loadBoxBadge();
    }

    /**
     * 统计工具箱中的新项目数量，并在主线程更新标签角标
     */
    private void loadBoxBadge() {
        // The remote tool-box fetch runs on AsyncTask's shared thread pool, so onAppStart returns
        // without waiting for it.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ToolsBoxHelper helper = new ToolsBoxHelper(Courier.getInstance().getAppConstant().getAppContext(), new ToolsBoxConfig());
                List<ToolsBoxModel> carSourceList = helper.getToolsBoxListFromRemote();

                int badgeCount = 0;
                // Null entries are skipped, and only isNew() == 1 counts; entries with isNew 1, 0
                // and 1 give a badge count of 2.
                for (ToolsBoxModel model : carSourceList) {
                    if (model == null)
                        continue;

                    if (model.isNew() == 1)
                        badgeCount++;
                }

                // Copied into a final local so the anonymous Runnable below can capture it.
                final int _badgeCount = badgeCount;
                // The badge update is posted to the main looper so it runs on the UI thread
                // instead of the pool thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        TabBadgeHelper.badgeHelper.setBadgeCount(TabName, _badgeCount);
                    }
                });
            }
        });
    }

    @Override
    public void onAppExit() {

    }

    @Override
    public boolean handleScheme(Context context, Uri uri) {
        // Returns SchemeHandler's result, which reports to the caller whether this module handled
        // the URI.
        return SchemeHandler.handle(context, uri);
    }

    public Class getFragmentUsedCarListClass() {
        return UsedCarListFragment.class;
    }

    public Class getFragmentCarCollectionsClass() {
        return CarCollectionsFragment.class;
    }
}
