/*
 * Forwards game analytics events to the Adjust SDK. uploadToAdjust takes one JSON string, reads
 * eventName and a data string that itself holds JSON, and hands both to doGameEvent. doGameEvent
 * chooses which fields to read from the event name, builds an AdjustEvent keyed by the ad_token
 * value and tracks it. Every parse or tracking error is swallowed, so a malformed message is
 * dropped with no signal to the caller.
 */
package com.java.game.util;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import org.json.JSONObject;

public class AdjustSDK {

    /**
     * Event names matched against eventName; any other name falls through to the generic branch,
     * which sends only player_id.
     */
    public static String AD_LOGIN        = "ad_login";     //登录
    public static String AD_RECHARGE     = "ad_recharge";   //充值
    public static String AD_REGISTRATION = "ad_registration";     //注册


    public static void uploadToAdjust(String args){
        Log.d("uploadToAdjust ->", args);
        try {
            JSONObject obj = new JSONObject(args);
            // Both keys are required; if either is missing, getString throws and nothing is
            // tracked.
            String eventName = obj.getString("eventName"); // ad_login ...
            String data = obj.getString("data");
            doGameEvent(eventName, data);
        }catch (Exception e){}
    }

    public static void doGameEvent(String eventName, String data) {
        if (AD_LOGIN.equals(eventName)) {
            try {
                JSONObject obj = new JSONObject(data);
                // ad_token is the Adjust event token; player_id and loginType must also be
                // present, otherwise the throw skips trackEvent.
                String ad_token = obj.getString("ad_token");
                String player_id = obj.getString("player_id");
                String loginType = obj.getString("loginType");
                AdjustEvent adjustEvent = new AdjustEvent(ad_token);
                adjustEvent.addPartnerParameter("player_id", player_id);
                adjustEvent.addPartnerParameter("login_type", loginType);
                Adjust.trackEvent(adjustEvent);
                Log.d("LOG_TAG dl", data);
            } catch (Exception e) {
            }

        } else if (AD_REGISTRATION.equals(eventName)) {
            try {
                JSONObject obj = new JSONObject(data);
                String ad_token = obj.getString("ad_token");
                String player_id = obj.getString("player_id");
                String loginType = obj.getString("loginType");
                AdjustEvent adjustEvent = new AdjustEvent(ad_token);
                adjustEvent.addPartnerParameter("player_id", player_id);
                adjustEvent.addPartnerParameter("login_type", loginType);
                Adjust.trackEvent(adjustEvent);
                Log.d("LOG_TAG zc", data);
            } catch (Exception e) {
            }

        } else if (AD_RECHARGE.equals(eventName)) {
            try {
                JSONObject obj = new JSONObject(data);
                String ad_token = obj.getString("ad_token");
                String player_id = obj.getString("player_id");
                // player_id and loginType are still read here, so a recharge without them throws
                // before tracking even though only price is sent.
                String loginType = obj.getString("loginType");
                String price = obj.getString("price");
                AdjustEvent adjustEvent = new AdjustEvent(ad_token);
                // price arrives as text: a price of "99.5" becomes revenue 99.5 in INR, while a
                // non-numeric price throws NumberFormatException and the event is dropped.
                adjustEvent.setRevenue(Double.parseDouble(price), "INR");
                Adjust.trackEvent(adjustEvent);
            } catch (Exception e) {
            }

        } else {
            try {
                JSONObject obj = new JSONObject(data);
                String ad_token = obj.getString("ad_token");
                String player_id = obj.getString("player_id");
                AdjustEvent adjustEvent = new AdjustEvent(ad_token);
                adjustEvent.addPartnerParameter("player_id", player_id);
                Adjust.trackEvent(adjustEvent);
                Log.d("LOG_TAG qt", data);
            } catch (Exception e) {
            }
        }
    }
}
