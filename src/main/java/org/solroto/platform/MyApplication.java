/*
 * Reads the manifest channel id at process start and starts TalkingData with it; getChannelId
 * gives "" before onCreate and null when no CHANNEL entry exists.
 */
package org.solroto.platform;

import android.app.Application;

import com.tendcloud.tenddata.TalkingDataGA;

public class MyApplication extends Application {
    private static String channelId = "";

    public static String getChannelId() {
        return channelId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        channelId = Wrapper.getChannelId(this);
        TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", channelId);
    }
}
