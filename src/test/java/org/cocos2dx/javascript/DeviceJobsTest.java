/*
 * Tests the bridge's device-facing calls on an activity that Host has launched. Each test sets
 * state through Robolectric's shadows and settings, then checks what JS2AndroidBridge and
 * AndroidBridge report or start. The tests cover device facts, orientation codes, the manifest
 * version, SaveImg, view and share intents, vibration and the clipboard, installed-app checks,
 * network type and WebView database cleanup.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.java.game.util.AndroidBridge;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Answers from the device's own state. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        // Each test starts from a fresh launch, with Host's permissions, ANDROID_ID and services
        // in place.
        activity = Host.launch(null);
    }

    @Test
    public void deviceFactsComeFromTheDevice() {
        ShadowBuild.setModel("Pixel 9");
        ShadowBuild.setVersionRelease("15.1");
        // The qualifiers fr-rCA give language fr and country CA.
        RuntimeEnvironment.setQualifiers("fr-rCA");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("Pixel 9", JS2AndroidBridge.getDeviceModel());
        assertEquals("15.1", JS2AndroidBridge.getSystemVersion());
        assertEquals("15.1", AndroidBridge.getSystemVersion());
        assertEquals("fr", JS2AndroidBridge.getSystemLanguage());
        assertEquals("CA", JS2AndroidBridge.getSystemCountry());
        // getImei is ANDROID_ID followed by Constants.tuiguangid, so a1b2c3 plus 2001 gives
        // a1b2c32001.
        assertEquals("a1b2c32001", JS2AndroidBridge.getImei());
    }

    @Test
    public void orientationIsRequestedAndRead() {
        // The codes for setScreenOrientation are 1 for landscape, 2 for portrait and 0 for sensor.
        JS2AndroidBridge.setScreenOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        JS2AndroidBridge.setScreenOrientation(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        JS2AndroidBridge.setScreenOrientation(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        // getScreenOrientation reads the current configuration and uses the same codes: 1 for land
        // and 2 for port.
        RuntimeEnvironment.setQualifiers("land");
        assertEquals(1, JS2AndroidBridge.getScreenOrientation());
        RuntimeEnvironment.setQualifiers("port");
        assertEquals(2, JS2AndroidBridge.getScreenOrientation());
    }

    @Test
    public void packageVersionComesFromManifest() {
        // Both values are read from the package's manifest.
        assertEquals(1, JS2AndroidBridge.getPackageVersion());
        assertEquals("1.0.0", JS2AndroidBridge.getPackageVersionName());
    }

    @Test
    public void saveImgCopiesIntoPicturesAndMediaStore() throws Exception {
        File shot = new File(activity.getFilesDir(), "shot.png");
        Files.write(shot.toPath(), new byte[] {1, 2, 3});
        // SaveImg copies the file into Pictures/Cards under the source's own name and has it
        // scanned.
        JS2AndroidBridge.SaveImg(shot.getPath(), "Cards");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cards/shot.png");
        assertTrue(Arrays.equals(new byte[] {1, 2, 3}, Files.readAllBytes(saved.toPath())));
        // Exactly the saved path was handed to the media scanner.
        assertEquals(Collections.singleton(saved.getAbsolutePath()), ShadowMediaScannerConnection.getSavedPaths());

        // A missing source writes nothing and scans nothing, so the scanned set stays at one path.
        JS2AndroidBridge.SaveImg(new File(activity.getFilesDir(), "missing.png").getPath(), "Cards");
        assertFalse(new File(saved.getParentFile(), "missing.png").exists());
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
    }

    @Test
    public void intentsOpenAppsAndShareText() {
        JS2AndroidBridge.openAnotherApp("market://details?id=com.example");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // openAnotherApp starts a VIEW intent with the given link as its data.
        assertEquals("market://details?id=com.example", opened.getDataString());

        JS2AndroidBridge.shareTofacebook("join me");
        JS2AndroidBridge.shareToWhatsapp("join me");
        JS2AndroidBridge.shareToTelegram("join me");
        // getNextStartedActivity returns the newest start first, hence the reverse order of the
        // calls.
        for (String target : new String[] {"org.telegram.messenger", "com.whatsapp", "com.facebook.katana"}) {
            Intent shared = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, shared.getAction());
            assertEquals(target, shared.getPackage());
            assertEquals("text/plain", shared.getType());
            // Each share is a plain-text SEND aimed at one package, with the text as EXTRA_TEXT.
            assertEquals("join me", shared.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void vibratorAndClipboardAreDriven() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        JS2AndroidBridge.callVibration();
        // callVibration vibrates for 1000 ms, and AndroidBridge.vibrator for 100 ms.
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
        AndroidBridge.vibrator();
        assertEquals(100, shadowOf(vibrator).getMilliseconds());

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Both copy paths report true and replace the clipboard's primary clip.
        assertTrue(JS2AndroidBridge.copyStr("room 7"));
        assertEquals("room 7", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertTrue(AndroidBridge.copyStr("room 8"));
        assertEquals("room 8", clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void installedAppsAreFoundAndHandedBack() throws Exception {
        for (String name : new String[] {"com.a", "com.c"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // installPackage makes these names known to the package manager; com.b is left out so
            // that it is found missing.
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        assertTrue(AndroidBridge.checkOneAppState("com.a"));
        assertFalse(AndroidBridge.checkOneAppState("com.b"));
        // Names are separated by |, and 4 is handed back as the callback's first argument,
        // followed by only the installed names in order: com.a|com.c.
        AndroidBridge.checkAppState("com.a|com.b|com.c", 4);
        assertEquals("cc.vv.anysdkMgr.checkAppStateBack(4,\"com.a|com.c\")", Host.script("cc.vv.anysdkMgr.checkAppStateBack"));
    }

    @Test
    public void networkTypeFollowsActiveNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each row holds a network type, a mobile subtype and the expected label: WIFI gives WIFI,
        // EDGE gives 2G, HSDPA 3G, LTE 4G, and NR falls to OTHER.
        Object[][] cases = {
                {ConnectivityManager.TYPE_WIFI, 0, "WIFI"},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, "2G"},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSDPA, "3G"},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "4G"},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, "OTHER"},
        };
        for (Object[] c : cases) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    (int) c[0], (int) c[1], true, NetworkInfo.State.CONNECTED));
            assertEquals(c[2], AndroidBridge.getNetwork());
        }
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network, the net type is 0.
        assertEquals(0, AndroidBridge.getCurrentNetType(activity));
        // Either V4 or V6 is accepted.
        assertTrue(Arrays.asList("V4", "V6").contains(AndroidBridge.deviceIPType()));
    }

    @Test
    public void clearWebViewCacheDeletesWebViewDatabases() {
        // Opening and closing each database creates its file.
        activity.openOrCreateDatabase("webview.db", 0, null).close();
        activity.openOrCreateDatabase("webviewCache.db", 0, null).close();
        // clearWebViewCache deletes both webview.db and webviewCache.db from the app's databases.
        AndroidBridge.clearWebViewCache();
        assertFalse(activity.getDatabasePath("webview.db").exists());
        assertFalse(activity.getDatabasePath("webviewCache.db").exists());
    }
}
