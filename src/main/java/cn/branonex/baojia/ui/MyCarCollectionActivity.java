package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;

import cn.branonex.baojia.ui.fragment.FragmentMyCollection;

/** The cars the user follows (opened from a notification when pushEnter). */
public class MyCarCollectionActivity extends BaojiaContainerActivity {

    public static void enter(Context context, boolean pushEnter) {
        Intent intent = intent(context, FragmentMyCollection.class,
                FragmentMyCollection.newInstance(pushEnter).getArguments(), "我的关注");
        intent.setClass(context, MyCarCollectionActivity.class);
        context.startActivity(intent);
    }
}
