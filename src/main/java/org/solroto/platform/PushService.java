/*
 * Runs a Service and publishes its instance in m_pushServive so that static code can reach it.
 * Wrapper.setNotification schedules or cancels alarms through it, and ActionBroadCast uses it to
 * post the notification when an alarm fires. Both paths do nothing while the service isn't
 * running, because the field is non-null only between onCreate and onDestroy.
 */
package org.solroto.platform;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import org.solroto.cardgame.longs.AppActivity;
import org.solroto.cardgame.longs.R;

public class PushService extends Service {

    public static PushService m_pushServive = null;

    @Override
    public void onCreate() {
        m_pushServive = this;
        Log.i("notification", "push_service onCreate");

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        m_pushServive = null;
        Log.i("notification", "push_service destroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the default start mode chosen by Service.
        int onStartCommand = super.onStartCommand(intent, flags, startId);
        Log.i("notification", "push_service start");
        return onStartCommand;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * An alarm is identified by id. With the same id and receiver the PendingIntents match, so
     * setting id 3 again replaces the earlier alarm, and FLAG_UPDATE_CURRENT swaps in the new
     * title and content. nSecond goes to RTC_WAKEUP, which takes an absolute wall-clock time in
     * milliseconds, e.g. System.currentTimeMillis() + 60000 for one minute ahead.
     */
    void setNotifyAlarm(int id, boolean isActivity, String title, String content, long nSecond) {
        AlarmManager alarm_manager = (AlarmManager) AppActivity.getInstance().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, ActionBroadCast.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        PendingIntent pending_intent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (isActivity) {
            Log.d("notification", "notification is set");
            alarm_manager.set(AlarmManager.RTC_WAKEUP, nSecond, pending_intent);
        } else {
            Log.d("notification", "notification is cancle");
            // Extras don't take part in intent matching, so cancelling only needs the same id;
            // title and content don't matter.
            alarm_manager.cancel(pending_intent);
        }
    }

    /**
     * Always posts under notification id 1, so a new message replaces any one still showing rather
     * than stacking. Tapping it opens AppActivity, and auto-cancel then removes it.
     */
    public void notifyMsg(String notificationTitle, String notificationMsg) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, AppActivity.class), 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setAutoCancel(true);
        builder.setContentTitle(notificationTitle);
        builder.setTicker(notificationTitle);
        builder.setContentText(notificationMsg);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        if (notification != null) {
            notificationManager.notify(1, notification);
        }
    }
}
