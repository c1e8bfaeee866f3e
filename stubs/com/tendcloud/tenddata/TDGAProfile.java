package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for TalkingData's player profile: each call is only logged under "TalkingData".
 */
public class TDGAProfile {

    public static TDGAProfile setProfile(String userId) {
        Log.i("TalkingData", "setProfile " + userId);
        return new TDGAProfile();
    }

    public void setLevel(int level) {
        Log.i("TalkingData", "setLevel " + level);
    }

    public void setGameServer(String server) {
        Log.i("TalkingData", "setGameServer " + server);
    }
}
