/*
 * Plays the game start and one payment of 6 through Robolectric, printing what each step produced.
 * It prints the started activity, the channel, the TalkingData and TapDB logs, the native calls,
 * and the pay screen's product name and price.
 */
package org.solroto.cardgame.longs;

import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.brisaria.hsdk.HSDK;
import com.brisaria.hsdk.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.solroto.platform.AccessPlatform;
import org.solroto.platform.MyApplication;
import org.solroto.platform.NativeSide;

/**
 * The start, not a test (the test command leaves it out): plays the game's native side once.
 * Run: mvn -q test -Dtest=StartExample [-Dhsdk.server=http://127.0.0.1:4006]
 * With hsdk.server set, it also taps the pay button against the HSDK pay server stand-in there.
 */
public class StartExample extends NativeSide {

    @Test
    public void run() {
        AppActivity game = startGame();
        System.out.println("started " + AppActivity.getInstance() + ", channel " + MyApplication.getChannelId()
                + ", TalkingData: " + logs("TalkingData"));

        AccessPlatform.platformInit();
        AccessPlatform.platformPay(6, "s1", "r1", "http://127.0.0.1:4006");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        System.out.println("native calls: " + calls + ", TapDB: " + logs("TapDB"));
        System.out.println("pay screen: " + ((TextView) pay.findViewById(R.id.product_name_text)).getText() + " "
                + ((TextView) pay.findViewById(R.id.product_price_text)).getText());

        // Without the property, the pay button is never clicked.
        if (System.getProperty("hsdk.server") != null) {
            HSDK.serverUrl = System.getProperty("hsdk.server");
            pay.findViewById(R.id.pay_btn).performClick();
            // Any toast ends the wait, success or error, since the outcome depends on whichever
            // server is named.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            System.out.println("Alipay: " + logs("PayTask") + ", toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
