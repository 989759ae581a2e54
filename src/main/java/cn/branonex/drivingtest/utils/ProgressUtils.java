package cn.branonex.drivingtest.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Locale;
import java.util.Map;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.question.PracticeMode;

/**
 * Practice progress of the theory subjects and its status bar notification.
 */
public class ProgressUtils {

    static final String CHANNEL_ID = "study_progress";
    static final int NOTIFICATION_ID = 0x7e01;

    /** Percentage (0-100) of the course's question bank answered in order practice. */
    public static float calculateProgress(DbAccessor db, int course) {
        Map<String, Integer> stats = db.getPracticeResultCount(course, PracticeMode.DTPracticeModeOrder);
        int total = value(stats, "total");
        if (total <= 0) {
            return 0f;
        }
        int answered = value(stats, "right") + value(stats, "wrong");
        return Math.min(100f, 100f * answered / total);
    }

    public static float getProgress(DbAccessor db, int course) {
        return calculateProgress(db, course);
    }

    /** Shows (or updates) the notification with the subject one and subject four progress. */
    public static void showProgressNotification(Context context, float progressCourse1, float progressCourse4) {
        Context app = context.getApplicationContext();
        NotificationManagerCompat manager = NotificationManagerCompat.from(app);
        if (!manager.areNotificationsEnabled()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "学习进度", NotificationManager.IMPORTANCE_LOW));
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        PendingIntent content = launch == null ? null
                : PendingIntent.getActivity(app, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String text = String.format(Locale.CHINA, "科一已练 %.0f%%，科四已练 %.0f%%", progressCourse1, progressCourse4);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("我的学习进度")
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(content);
        try {
            manager.notify(NOTIFICATION_ID, builder.build());
        } catch (SecurityException ignored) {
            // The notification permission was withdrawn meanwhile.
        }
    }

    public static void showProgress(Context context, float progressCourse1, float progressCourse4) {
        showProgressNotification(context, progressCourse1, progressCourse4);
    }

    private static int value(Map<String, Integer> map, String key) {
        Integer v = map == null ? null : map.get(key);
        return v == null ? 0 : v;
    }
}
