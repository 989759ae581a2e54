package cn.branonex.drivingtest.ui.alarmclock;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.SlidingMainActivity;

import java.util.Calendar;

/**
 * The daily study reminder: the user picks a time, and every day at that time a notification
 * reminds them to study; tapping it opens the main screen on the driving-test tab
 * ("open_from_alarm_clock"). The reminder can be switched off.
 */
public class ClockMainAct extends BaseActionBarActivity {
    /** Minutes after midnight of the reminder, -1 when it is off. */
    static final String KEY_ALARM_MINUTES = "study_alarm_minutes";
    private static final int REQUEST_ALARM = 540;

    private TextView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui1_info);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("学习提醒");
        ((TextView) findViewById(R.id.ui1_info_title)).setText("每日学习提醒");
        stateView = findViewById(R.id.ui1_info_content);
        Button set = findViewById(R.id.ui1_info_primary);
        set.setVisibility(View.VISIBLE);
        set.setText("设置提醒时间");
        set.setOnClickListener(v -> pickTime());
        Button off = findViewById(R.id.ui1_info_secondary);
        off.setVisibility(View.VISIBLE);
        off.setText("关闭提醒");
        off.setOnClickListener(v -> {
            AppPrefs.getIns().putInt(KEY_ALARM_MINUTES, -1);
            schedule(this, -1);
            showState();
        });
        showState();
    }

    private void showState() {
        int minutes = AppPrefs.getIns().getInt(KEY_ALARM_MINUTES, -1);
        stateView.setText(minutes < 0 ? "提醒已关闭" : String.format("每天 %02d:%02d 提醒你学车", minutes / 60, minutes % 60));
    }

    private void pickTime() {
        int minutes = AppPrefs.getIns().getInt(KEY_ALARM_MINUTES, 20 * 60);
        if (minutes < 0) {
            minutes = 20 * 60;
        }
        new TimePickerDialog(this, (view, hour, minute) -> {
            int chosen = hour * 60 + minute;
            AppPrefs.getIns().putInt(KEY_ALARM_MINUTES, chosen);
            schedule(this, chosen);
            showState();
        }, minutes / 60, minutes % 60, true).show();
    }

    /** Sets the daily alarm at the minute of the day, or cancels it for -1. */
    static void schedule(Context context, int minutes) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, REQUEST_ALARM, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (alarmManager == null) {
            return;
        }
        alarmManager.cancel(pending);
        if (minutes < 0) {
            return;
        }
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, minutes / 60);
        next.set(Calendar.MINUTE, minutes % 60);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_YEAR, 1);
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
    }

    /** Posts the study reminder when the daily alarm goes off. */
    public static class AlarmReceiver extends BroadcastReceiver {
        private static final String CHANNEL_ID = "study_reminder";
        private static final int NOTIFICATION_ID = 540;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "学习提醒",
                            NotificationManager.IMPORTANCE_DEFAULT));
                }
            }
            Intent open = new Intent(context, SlidingMainActivity.class);
            open.putExtra(SlidingMainActivity.EXTRA_DESTINATION, SlidingMainActivity.OPEN_FROM_ALARM_CLOCK);
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent content = PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentTitle("学车时间到了")
                    .setContentText("今天的练习还没做，坚持每天练一练")
                    .setContentIntent(content)
                    .setAutoCancel(true);
            try {
                NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
            } catch (SecurityException e) {
                // Notifications are not allowed; nothing to show.
            }
        }
    }
}
