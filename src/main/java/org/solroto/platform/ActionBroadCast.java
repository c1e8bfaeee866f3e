/*
 * Receives the alarm broadcast scheduled by PushService.setNotifyAlarm and turns its title and
 * content extras into a notification.
 */
package org.solroto.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.solroto.cardgame.longs.AppActivity;

public class ActionBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns early when no AppActivity instance exists, so that alarm shows nothing.
        if (AppActivity.getInstance() == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        String notificationTitle = extras.get("title").toString();
        String notificationMsg = extras.get("content").toString();
        // Also skipped when the service isn't running, because m_pushServive is only set between
        // its onCreate and onDestroy.
        PushService pushService = PushService.m_pushServive;
        if (pushService != null) {
            pushService.notifyMsg(notificationTitle, notificationMsg);
        }
    }
}
