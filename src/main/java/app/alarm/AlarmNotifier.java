/*
 * Turns incoming alarm push messages into Android status-bar notifications. onAlarmMessage passes
 * the message to handleAlarm, which maps the numeric alarm type to a localized title.
 * showNotification then checks three app settings and, if none blocks it, builds the notification,
 * posts it and posts an AlarmPushEvent on the default EventBus. The single shared instance fetches
 * the NotificationManager lazily. On Android O and later, every build also removes the legacy
 * "subscribe" channel and makes sure "channel_alarm" exists before the notification targets it.
 */
package app.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.App;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.main.view.StartActivity;
import com.taltalia.eye.push.entity.AlarmMessageInfo;

import org.greenrobot.eventbus.EventBus;
import app.common.AppSettings;
import event.AlarmPushEvent;
import app.res.ConnectionStatus;

public class AlarmNotifier {

    /**
     * Fetched on first use by each public entry point; buildNotification uses it without a null
     * check and relies on handleAlarm having set it first.
     */
    private NotificationManager notificationManager;

    private AlarmNotifier() {}

    /**
     * The holder class is initialized only when getInstance first reads it, so the JVM creates the
     * instance once and lazily.
     */
    private static class SingletonHolder {
        private static final AlarmNotifier instance = new AlarmNotifier();
    }

    public static synchronized AlarmNotifier getInstance() {
        return SingletonHolder.instance;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void recreateAlarmChannel() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Removing the old channel leaves "channel_alarm" as the only channel this class uses, so
        // alarm sound and vibration follow that channel's settings.
        NotificationChannel channelOld = notificationManager.getNotificationChannel("subscribe");
        if (channelOld != null) {
            notificationManager.deleteNotificationChannel("subscribe");
        }
        // createAlarmChannel returns without changes when the channel already exists, so a channel
        // created earlier keeps its original settings.
        createAlarmChannel("channel_alarm", "Alarm Notification", NotificationManager.IMPORTANCE_DEFAULT);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createAlarmChannel(String id, String name, int importance) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // A channel found under this id is left as it is; name, importance, lights and vibration
        // apply only when the channel is first created.
        NotificationChannel channel = notificationManager.getNotificationChannel(id);
        if (channel == null) {
            channel = new NotificationChannel(id, name, importance);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            // Private visibility hides the notification's content on a secure lock screen.
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Shared counter, raised once for each handled message (including ones later suppressed) and
     * written to the log in showNotification.
     */
    public static int notifyId = 0;

    public void onAlarmMessage(AlarmMessageInfo alarmMessageInfo) {
        Context context = App.getInstance();
        handleAlarm(context, alarmMessageInfo);
    }

    private void handleAlarm(@NonNull final Context context, AlarmMessageInfo info) {
        notifyId++;
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        String title = "";
        // Each known type picks a string resource; types 5 and 33 share channel_type4. Any
        // unlisted type leaves the title empty, so the fallback body in buildNotification starts
        // with a bare comma.
        switch (info.type) {
            case 4:
                title = context.getString(R.string.ALARM_TYPE_VIDEO_LOSS);
                break;
            case 5:
                title = context.getString(R.string.channel_type4);
                break;
            case 16:
                title = context.getString(R.string.alarm_type_move);
                break;
            case 2:
                title = context.getString(R.string.channel_type3);
                break;
            case 21:
                title = context.getString(R.string.alarm_type_gathering);
                break;
            case 13:
                title = context.getString(R.string.alarm_type_out);
                break;
            case 12:
                title = context.getString(R.string.alarm_type_in);
                break;
            case 3:
                title = context.getString(R.string.ALARM_TYPE_VIDEO_BLIND);
                break;
            case 20:
                title = context.getString(R.string.alarm_type_forbidden_parking);
                break;
            case 14:
                title = context.getString(R.string.alarm_type_foget);
                break;
            case 15:
                title = context.getString(R.string.alarm_type_pickup);
                break;
            case 34:
                title = context.getString(R.string.alarm_type_human);
                break;
            case 11:
                title = context.getString(R.string.ALARM_TYPE_VIDEO_AREA);
                break;
            case 36:
                title = context.getString(R.string.alarm_type_vehicle);
                break;
            case 35:
                title = context.getString(R.string.alarm_type_license_plate);
                break;
            case 33:
                title = context.getString(R.string.channel_type4);
                break;
            case 10:
                title = context.getString(R.string.ALARM_TYPE_VIDEO_CROSS);
                break;
            case 17:
                title = context.getString(R.string.alarm_type_face);
                break;
            case 19:
                title = context.getString(R.string.alarm_type_loitering);
                break;

            default:
                break;
        }

        showNotification(context, info, title);
    }

    private Notification buildNotification(Context context, AlarmMessageInfo info, String title) {
        // A tap opens MainActivity only when ConnectionStatus reports ready; otherwise it goes
        // through StartActivity.
        Class<?> cls = ConnectionStatus.getInstance().isReady() ? MainActivity.class : StartActivity.class;
        // 押すと開くAcitivtyを設定
        Intent intent = new Intent(context, cls);
        PendingIntent contentIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from API 23, and API 31 and later require an explicit
            // mutability flag. Request code 0 with the same target intent means alarms share one
            // PendingIntent, and UPDATE_CURRENT refreshes it.
            contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        int defaults = 0;
        // On O and later the channel controls sound and vibration, so DEFAULT_ALL is passed.
        // Before O, the app's vibrate and sound settings decide which defaults are set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channelOld = notificationManager.getNotificationChannel("subscribe");
            if (channelOld != null) {
                notificationManager.deleteNotificationChannel("subscribe");
            }
            createAlarmChannel("channel_alarm", "Alarm Notification", NotificationManager.IMPORTANCE_DEFAULT);
            defaults = Notification.DEFAULT_ALL;

        } else {
            if (AppSettings.getInstance(context).isVibrateEnabled()) {
                defaults |= Notification.DEFAULT_VIBRATE;
            }
            if (AppSettings.getInstance(context).isSoundEnabled()) {
                defaults |= Notification.DEFAULT_SOUND;
            }

        }
        String subject;
        String body;
        // Custom text is used only when both title and content are non-empty; if either is
        // missing, the title is the device name and the body is the type title, a comma, then
        // alarmTime.
        if (!TextUtils.isEmpty(info.customTitle) && !TextUtils.isEmpty(info.customContent)) {
            subject = info.customTitle;
            body = info.customContent;
        } else {
            subject = info.deviceName;
            body = title + "," + info.alarmTime;
        }

        // Big text style lets a long body expand past a single line when the notification is
        // opened.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(body);
        // This channel id must match the one created in createAlarmChannel, or the notification
        // has no channel to post to on Android O and later.
        return new NotificationCompat.Builder(context, "channel_alarm")
                .setSmallIcon(R.drawable.logo).setContentTitle(subject)
                .setContentText(body)
                .setTicker(context.getString(R.string.new_alarm_info))
                .setWhen(System.currentTimeMillis()).setContentIntent(contentIntent) // PendingIntent
                .setAutoCancel(true).setDefaults(defaults).setStyle(bigTextStyle).build();
    }

    private void showNotification(@NonNull final Context context, AlarmMessageInfo info, String title) {
        LogUtils.info("notifyId :" + notifyId);
        // Any one of the three settings stops the alarm here, before anything is built, so no
        // AlarmPushEvent is posted either.
        if (!AppSettings.getInstance(context).isAlarmNotifyEnabled() ||
            AppSettings.getInstance(context).isAlarmNotifySuppressed() ||
            AppSettings.getInstance(context).isAlarmNotifyMuted()) {
            return;
        }
        Notification notification = buildNotification(context, info, title);
        // The fixed id 1 makes each new alarm replace the notification already shown instead of
        // adding another.
        notificationManager.notify(1, notification);
        // Subscribers get this event only when a notification was actually posted.
        EventBus.getDefault().post(new AlarmPushEvent(true));

    }


}
