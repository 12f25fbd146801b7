/*
 * Runs the alarm push connection in the background and turns alarm messages into system
 * notifications. onStartCommand starts the alarm server client on a new thread, taking host and
 * port from settings and falling back to ServerConfig when they are blank. It then keeps checking
 * the connection and restarts it while ClientState.relogin stays true, and stops the service once
 * that flag clears. alarmHandler builds one notification per AlarmItem message, titled with the
 * device name and worded by the alarm event code. onDestroy clears relogin, stops the server
 * client and cancels every notification.
 */
package com.taltalia.eye.publico.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.Player.Core.AlarmServerClient;
import com.Player.Core.PlayerClient;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.publico.entity.AlarmItem;
import com.taltalia.eye.publico.entity.DeviceInfo;

import app.common.AppSettings;
import app.common.CommonUtils;
import app.screen.ClientState;
import app.screen.ServerConfig;

@Deprecated
public class GetPushAlarmService extends Service {
    private AlarmServerClient alarmServer;
    private PlayerClient playerClient = com.taltalia.eye.App.getInstance2().getPlayerClient();

    public GetPushAlarmService() {
    }

    public static int ALARM_MESSAGE;

    /**
     * Created during field initialisation, so it handles messages on the Looper of the main
     * thread, where the service is constructed.
     */
    public Handler alarmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ALARM_MESSAGE) {
                AlarmItem ai = (AlarmItem) msg.obj;

                String ai_dev_name = ai.getDev_name();

                NotificationManager notificationManger = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // This Notification only gathers icon, ticker, time and defaults; those fields are
                // copied into the Builder below and the object is then replaced.
                Notification notification = new Notification();
                notification.icon = R.drawable.logo;
                notification.tickerText = getString(R.string.new_alarm_info);
                notification.when = System.currentTimeMillis();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                // Vibration and sound are each added only when the matching setting is on; with
                // both off the notification is silent.
                if (AppSettings.get(getApplicationContext()).isVibrateOn()) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }

                if (AppSettings.get(getApplicationContext()).isSoundOn()) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                }

                // Alarm events 0, 1 and unlisted codes leave the text empty.
                String str_content = "";
                ClientState.devices.clear();
                DeviceInfo di = new DeviceInfo();
                di.setDeviceId(ai.getDev_id());
                di.setDevicename(ai.getDev_name());

                Intent intent = new Intent(GetPushAlarmService.this, MainActivity.class);

                // Request code 0 and no flags, so every alarm reuses the same pending intent,
                // which opens MainActivity.
                PendingIntent action = PendingIntent.getActivity(GetPushAlarmService.this, 0, intent, 0);

                // Example: event 4 gives the video-loss text, while 9 or 18 match no case and keep
                // the empty text.
                switch (ai.getAlarm_event()) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        str_content = getString(R.string.channel_type3);
                        break;
                    case 3:
                        str_content = getString(R.string.ALARM_TYPE_VIDEO_BLIND);
                        break;
                    case 4:
                        str_content = getString(R.string.ALARM_TYPE_VIDEO_LOSS);
                        break;
                    case 5:
                        str_content = getString(R.string.channel_type4);
                        break;
                    case 10:
                        str_content = getString(R.string.ALARM_TYPE_VIDEO_CROSS);
                        break;
                    case 11:
                        str_content = getString(R.string.ALARM_TYPE_VIDEO_AREA);
                        break;

                    case 12:
                        str_content = getString(R.string.alarm_type_in);
                        break;
                    case 13:
                        str_content = getString(R.string.alarm_type_out);
                        break;
                    case 14:
                        str_content = getString(R.string.alarm_type_foget);
                        break;
                    case 15:
                        str_content = getString(R.string.alarm_type_pickup);
                        break;
                    case 16:
                        str_content = getString(R.string.alarm_type_move);
                        break;
                    case 17:
                        str_content = getString(R.string.alarm_type_face);
                        break;
                    case 19:
                        str_content = getString(R.string.alarm_type_loitering);
                        break;
                    case 20:
                        str_content = getString(R.string.alarm_type_forbidden_parking);
                        break;
                    case 21:
                        str_content = getString(R.string.alarm_type_gathering);
                        break;
                }


                // setAutoCancel repeats the FLAG_AUTO_CANCEL set above, so tapping the
                // notification removes it.
                notification = new Notification.Builder(GetPushAlarmService.this)
                        .setSmallIcon(notification.icon)
                        .setTicker(notification.tickerText)
                        .setWhen(notification.when)
                        .setAutoCancel(true)
                        .setDefaults(notification.defaults)
                        .setContentTitle(ai_dev_name)
                        .setContentText(str_content)
                        .setContentIntent(action)
                        .build();
                // The notification is always built but is posted only when notifications are not
                // disabled; the fixed id 1 makes each new alarm replace the previous one.
                if (!AppSettings.get(getApplicationContext()).isNotifyDisabled()) {
                    notificationManger.notify(1, notification);
                }
            }
        }

        ;
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onDestroy() {
        // relogin is cleared before the server is stopped so that the worker loop ends instead of
        // restarting the connection being closed.
        ClientState.relogin = false;
        if (alarmServer != null) {
            alarmServer.stopAlarmServer();
        }
        NotificationManager notificationManger = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, not only the alarm ones.
        notificationManger.cancelAll();
        LogUtils.v("service destroy", "service destroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The shared client is kept in the field so that onDestroy can stop it.
        alarmServer = AlarmServerClient.getInstanse();

        // A blank host or port selects the ServerConfig default below; a non-blank port must parse
        // as an integer, or parseInt throws on the worker thread.
        final String hostText = AppSettings.get(getApplicationContext()).getAlarmHost();
        final String portText = AppSettings.get(getApplicationContext()).getAlarmPort();

        // Keeps restarting the alarm server connection while relogin is set
        new Thread() {
            @Override
            public void run() {
                super.run();

                alarmServer.startAlarmServer(
                        (hostText.length() == 0 ? ServerConfig.host : hostText),
                        (portText.length() == 0 ? ServerConfig.port : Integer.parseInt(portText)),
                        AppSettings.get(getApplicationContext()).getAlarmUser(), 3,
                        AppSettings.getInstance().getClientToken(getApplicationContext()),
                        "umeye",
                        "SimpChinese",
                        "ALARM_SERVER_APP_ID"
                );

                // The loop runs only if relogin is already true after the first start; otherwise
                // the thread goes straight to stopSelf. State 0 triggers a restart with the same
                // arguments, and any other state is checked again at once with no pause between
                // checks.
                while (ClientState.relogin) {
                    int state = alarmServer.queryAlarmServerState();
                    if (state == 0) {
                        alarmServer.startAlarmServer(
                                (hostText.length() == 0 ? ServerConfig.host : hostText),
                                (portText.length() == 0 ? ServerConfig.port : Integer.parseInt(portText)),
                                AppSettings.get(getApplicationContext()).getAlarmUser(),
                                3,
                                AppSettings.getInstance().getClientToken(getApplicationContext()),
                                "umeye",
                                "SimpChinese",
                                "ALARM_SERVER_APP_ID");
                    }
                }
                // Reached once relogin is cleared, for example by onDestroy, and stops the service
                // from the worker thread.
                stopSelf();
            }
        }.start();


        return super.onStartCommand(intent, flags, startId);
    }
}
