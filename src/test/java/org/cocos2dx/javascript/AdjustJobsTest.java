/*
 * Tests JS2AndroidBridge's Adjust calls against the backend that Host points Adjust at. Each test
 * starts from a fresh launch and waits for Adjust's adid and attribution. It then checks what
 * getAdID and getTracker return, and which game events reach the backend and in what form.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.java.game.util.AdjustSDK;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Adjust id, the tracker and the game's events, through Adjust's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdjustJobsTest {

    @Before
    public void start() throws Exception {
        Host.launch(null);
        // Adjust gets its adid and attribution from the backend asynchronously; await idles the
        // main looper until both are set.
        assertTrue(Host.await(() -> Adjust.getAdid() != null && Adjust.getAttribution() != null));
    }

    @Test
    public void adIdIsReturnedAndStoredForTheGame() throws Exception {
        assertEquals(Host.adjust.adid, JS2AndroidBridge.getAdID());
        // getAdID also stores the id under adid in the game's local storage, which shows up as the
        // evaluated script.
        assertEquals("cc.sys.localStorage.setItem(\"adid\",\"" + Host.adjust.adid + "\")",
                Host.script("cc.sys.localStorage.setItem"));
    }

    @Test
    public void trackerComesFromAttributionUnlessBothConstantsAreSet() {
        // A name alone is not enough: attribution's name and token, joined by an underscore, are
        // still used until both constants are set.
        Constants.trackerName = "Campaign";
        assertEquals(Host.adjust.trackerName + "_" + Host.adjust.trackerToken, JS2AndroidBridge.getTracker());
        Constants.trackerToken = "c4mp";
        try {
            assertEquals("Campaign_c4mp", JS2AndroidBridge.getTracker());
        } finally {
            // The constants are reset in finally, so later tests see the empty values that select
            // attribution.
            Constants.trackerName = Constants.trackerToken = "";
        }
    }

    @Test
    public void gameEventsReachAdjustAndMalformedOnesAreDropped() throws Exception {
        // The first three calls are expected to be dropped: text that is not JSON, an event with
        // no data, and a recharge whose price ten is not a number.
        JS2AndroidBridge.uploadToAdjust("not json");
        JS2AndroidBridge.uploadToAdjust("{\"eventName\":\"ad_login\"}");
        AdjustSDK.doGameEvent("ad_recharge", "{\"ad_token\":\"bad000\",\"player_id\":\"1\",\"loginType\":\"fb\",\"price\":\"ten\"}");
        JS2AndroidBridge.uploadToAdjust("{\"eventName\":\"ad_login\",\"data\":\"{\\\"ad_token\\\":\\\"log111\\\",\\\"player_id\\\":\\\"7\\\",\\\"loginType\\\":\\\"fb\\\"}\"}");
        AdjustSDK.doGameEvent("ad_registration", "{\"ad_token\":\"reg222\",\"player_id\":\"7\",\"loginType\":\"guest\"}");
        AdjustSDK.doGameEvent("ad_recharge", "{\"ad_token\":\"pay333\",\"player_id\":\"7\",\"loginType\":\"fb\",\"price\":\"99.5\"}");
        AdjustSDK.doGameEvent("ad_level", "{\"ad_token\":\"lvl444\",\"player_id\":\"7\"}");

        assertTrue(Host.await(() -> Host.adjust.events.size() >= 4));
        Thread.sleep(300);
        // The sleep gives late events time to arrive, so the test proves exactly four events
        // rather than at least four.
        assertEquals(4, Host.adjust.events.size());
        Map<String, String> login = Host.adjust.events.get(0);
        assertEquals("log111", login.get("event_token"));
        JSONObject loginParams = new JSONObject(login.get("partner_params"));
        assertEquals("7", loginParams.getString("player_id"));
        // The game's loginType parameter reaches Adjust as login_type.
        assertEquals("fb", loginParams.getString("login_type"));
        assertEquals("guest", new JSONObject(Host.adjust.events.get(1).get("partner_params")).getString("login_type"));
        Map<String, String> recharge = Host.adjust.events.get(2);
        assertEquals("pay333", recharge.get("event_token"));
        assertEquals(99.5, Double.parseDouble(recharge.get("revenue")), 0.0);
        assertEquals("INR", recharge.get("currency"));
        // A recharge carries revenue 99.5 in INR and no partner parameters.
        assertFalse(recharge.containsKey("partner_params"));
        assertEquals("lvl444", Host.adjust.events.get(3).get("event_token"));
        assertEquals("7", new JSONObject(Host.adjust.events.get(3).get("partner_params")).getString("player_id"));
    }
}
