/*
 * Courier entry point registered under "clinfo". When the application starts, it obtains the app
 * client proxy, maps its environment flags to ClinfoConfig.environment (2 test, 1 pre-publish, 0
 * otherwise) and stores the app context there. onAppStart runs requestAdminType, and incoming URIs
 * are handed to SchemeHandler, whose result is returned.
 */
package com.dratetia.libraries.clinfo.courier;

import android.content.Context;
import android.net.Uri;

import com.dratetia.libraries.clinfo.ClinfoConfig;
import com.dratetia.libraries.clinfo.scheme.SchemeHandler;
import com.dratetia.support.clutils.utils.L;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;
import com.dratetia.support.courier.annotation.CourierExported;
import com.dratetia.support.courier.interfaces.CourierServer;

@CourierExported("clinfo")
public class DratetiaCourierServer implements CourierServer {

    @Override
    public void onApplication(String processName) {
        AppCourierClient appClient = Courier.getInstance().create(AppCourierClient.class);

        // Without the proxy, ClinfoConfig keeps its previous values.
        if (appClient == null) {
            L.e("cannot get proxy of DrateTiaHeadLine, init clForum failed!");
            return;
        }

        Courier mCourier = Courier.getInstance();
        try {
            // The test flag is checked first, so it wins when both flags are set.
            boolean isTestEnv = appClient.isTestEvn();
            if (isTestEnv) {
                ClinfoConfig.environment = 2;
            } else if (appClient.isPrePublishEvn()) {
                ClinfoConfig.environment = 1;
            } else {
                ClinfoConfig.environment = 0;
            }
            ClinfoConfig.appContext = mCourier.getAppConstant().getAppContext();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAppStart() {
        requestAdminType();
    }

    @Override
    public void onAppExit() {

    }

    @Override
    public boolean handleScheme(Context context, Uri uri) {
        return SchemeHandler.handle(context, uri);
    }

    private void requestAdminType() {
    }
}
