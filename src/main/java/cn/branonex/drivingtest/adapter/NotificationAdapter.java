package cn.branonex.drivingtest.adapter;

import android.content.Context;

import java.util.List;

import cn.branonex.drivingtest.model.school.Notification;

/** The learner's notices, newest first, a page at a time. */
public class NotificationAdapter extends CsRowAdapter<Notification> {

    public NotificationAdapter(Context context, List<Notification> notifications) {
        super(context, notifications);
    }

    /** The first page: replaces what is shown. */
    public void refresh(List<Notification> notifications) {
        setContents(new java.util.ArrayList<>(notifications != null ? notifications : new java.util.ArrayList<>()));
        notifyDataSetChanged();
    }

    /** A further page. */
    public void addMore(List<Notification> notifications) {
        addAll(notifications);
        notifyDataSetChanged();
    }

    @Override
    protected CharSequence title(Notification item) {
        return item.getTitle();
    }

    @Override
    protected CharSequence desc(Notification item) {
        return item.getContent();
    }

    @Override
    protected CharSequence extra(Notification item) {
        return item.getTime();
    }
}
