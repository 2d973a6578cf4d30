package org.cocos2dx.javascript;

/**
 * The build's settings, and the values the start keeps for JS2AndroidBridge.
 */
public class Constants {
    // Adjust's app token for this game (12 characters, as Adjust requires).
    public static String adjustAppToken = "gameapptoken";
    // A test build: true makes Adjust run in its sandbox environment.
    public static boolean IS_TEST = false;
    public static String tuiguangid = "2001";
    // Empty names and tokens make getTracker read Adjust's attribution.
    public static String trackerName = "";
    public static String trackerToken = "";
    // Set at start: the Google Play advertising id, and the deep link that opened the app.
    public static String gps_adid = "";
    public static String schemeUrl = "";
}
