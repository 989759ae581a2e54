package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.branonex.drivingtest.model.MainMenuModel;

/** A sub list row: opens the row's screen, titled with the row's title. */
class SubItemClickListener implements View.OnClickListener {

    private final SubListActivity.RowHolder holder;
    private final MainMenuModel item;

    SubItemClickListener(SubListActivity.RowHolder holder, MainMenuModel item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.getActivityClass() == null) {
            return;
        }
        Context context = holder.getTitleView().getContext();
        Intent intent = new Intent(context, item.getActivityClass());
        intent.putExtra(SubListActivity.EXTRA_TITLE, item.getTitle());
        context.startActivity(intent);
    }
}
