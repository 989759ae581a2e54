/*
 * Handles operation clicks by opening WebActivity with the clicked url in the "url" extra. An
 * empty url or a null context does nothing.
 */
package cn.branonex.wzsearch.extra;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.branonex.drivingtest.ui.WebActivity;

import com.dratetia.support.cloperationview.OperationClickHandler;

public class AppOperationProvider implements OperationClickHandler {

    @Override
    public void handleClick(Context context, String url, String id) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        if(context != null){
            Intent intent = new Intent();
            intent.setClass(context, WebActivity.class);
            // An activity started from an application context has no task to join, so it needs
            // FLAG_ACTIVITY_NEW_TASK; an Activity context starts it in the current task.
            if(context instanceof Application){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

}
