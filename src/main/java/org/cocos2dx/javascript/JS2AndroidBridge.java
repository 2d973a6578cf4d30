/*
 * Static helpers that report device, locale, package and attribution data and trigger platform
 * actions such as orientation changes, vibration, clipboard copies, sharing and image upload. Most
 * methods reach the running activity through the static AppActivity.instance, so that field must
 * be set before they are called. Other values come from static fields in Constants, and getScheme
 * empties Constants.schemeUrl as it reads it. Several methods only forward to AppActivity,
 * SaveImgModule, AdjustSDK or OssUploader.
 */
package org.cocos2dx.javascript;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import java.util.Locale;

import app.oss.OssUploader;

import com.adjust.sdk.Adjust;
import com.java.game.util.AdjustSDK;
import com.java.game.util.SaveImgModule;

public class JS2AndroidBridge {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Builds an identifier from the Android ID with the same suffix that getAgentID returns; for
     * example, ID "abc" gives "abc2001". A null or empty ID, or a SecurityException while reading
     * it, gives an empty string.
     */
    public static String getImei() {
        String deviceId = "";

        try {
            String androidId = Settings.Secure.getString(
                    AppActivity.instance.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Log.e("REAL_ANDROID_ID:", androidId);

            if (androidId != null && !androidId.isEmpty()) {
                deviceId = androidId + "2001";
                Log.e("deviceId1", deviceId);
            }
        } catch (SecurityException ignored) {
        }
        return deviceId;
    }

    public static String getAdvertisingId() {
        return Constants.gps_adid;
    }

    public static String getAdID() {
        String deviceId = Adjust.getAdid();
        // Stores the Adjust ID on the activity under the key "adid" before handing the same value
        // back to the caller.
        AppActivity.setItemForJava("adid", deviceId);
        return deviceId;
    }

    public static int getAgentID() {
        return 2001;
    }


    /**
     * 横竖屏切换
     *
     * @param orientation 1 横屏, 2 竖屏, 其他值 随传感器
     */
    public static void setScreenOrientation(int orientation) {
        // Any value other than 1 or 2, such as 0 or 3, lets the sensor pick the orientation.
        switch (orientation) {
            case 1: {
                AppActivity.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            }
            case 2: {
                AppActivity.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            }
            default: {
                AppActivity.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            }
        }
    }

    /**
     * 获取当前设备屏幕横竖屏 横屏/竖屏
     *
     * @return 横屏 值为 1, 其他 值为 2
     */
    public static int getScreenOrientation() {
        int orientation = AppActivity.instance.getResources().getConfiguration().orientation;
        // Portrait and every other configuration value map to 2, so only landscape yields 1.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 1;
        } else {
            return 2;
        }
    }

    public static String getTuiguangid() {
        return Constants.tuiguangid;
    }

    public static String getScheme() {
        // The scheme URL is returned once: the field is cleared right after reading, so a second
        // call gets "" until something sets it again.
        String schemeUrl = Constants.schemeUrl;
        Constants.schemeUrl = "";
        return schemeUrl;

    }

    public static boolean getIsTestAPK() {
        return Constants.IS_TEST;
    }

    public static void SaveImg(String sharePic, String folderName) {
        SaveImgModule.SaveImg(sharePic, folderName);
    }

    public static void removeSplashImage() {
        AppActivity.removeSplashImage();
    }

    public static int getPackageVersion() {
        int version = 0;
        try {
            // Falls back to 0 when the package lookup throws NameNotFoundException.
            version = AppActivity.instance.getPackageManager().getPackageInfo(AppActivity.instance.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static void initOosService(String endpoint, String bucketName, String stsServer, String folderName) {
        // The four values overwrite OssUploader's static fields as given; nothing here checks
        // them.
        OssUploader.endpoint = endpoint;
        OssUploader.bucketName = bucketName;
        OssUploader.stsServer = stsServer;
        OssUploader.folderName = folderName;
    }

    public static void openAnotherApp(String packageName) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The string becomes the data URI of a VIEW intent, and the system picks the activity that
        // handles it; if none does, startActivity throws ActivityNotFoundException.
        intent.setData(Uri.parse(packageName));
        AppActivity.instance.startActivity(intent);
    }

    public static void callVibration() {
        Vibrator vibrator = (Vibrator) AppActivity.instance.getSystemService(AppActivity.VIBRATOR_SERVICE);
        // Vibrates for 1000 milliseconds using the single-duration overload.
        vibrator.vibrate(1000);
    }

    public static String getSystemLanguage() {
        // Reads the system-wide configuration rather than the activity's, so an in-app locale
        // override is not reflected. On API 24 and up the first locale in the list is used; for
        // en_US this returns "en".
        Configuration config = Resources.getSystem().getConfiguration();
        Locale locale = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                ? config.getLocales().get(0)
                : config.locale;
        return locale.getLanguage();
    }

    public static String getSystemCountry() {
        Configuration config = Resources.getSystem().getConfiguration();
        Locale locale = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                ? config.getLocales().get(0)
                : config.locale;
        // Same locale choice as getSystemLanguage; for en_US this returns "US".
        return locale.getCountry();
    }


    public static boolean copyStr(String str) {
        try {
            Log.d("copystr", str);
            // Gives the calling thread a Looper when it has none, before the clipboard service is
            // used. Any exception raised from here on turns into a false result.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            ClipboardManager clip = (ClipboardManager) AppActivity.instance.getSystemService(AppActivity.CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText("Label", str));

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void selectPicAndUpload(String ShareInfo) {
        // initOSS runs on the activity instance first, so OSS setup is done on every call before
        // the picker and upload start.
        AppActivity.instance.initOSS();
        AppActivity.selectPicAndUpload(ShareInfo);
    }


    public static void uploadToAdjust(String jsonData) {
        AdjustSDK.uploadToAdjust(jsonData);
    }

    public static void shareTofacebook(String str) {
        AppActivity.shareTofacebook(str);
    }

    public static void shareToWhatsapp(String str) {
        AppActivity.shareToWhatsapp(str);
    }

    public static void shareToTelegram(String str) {
        AppActivity.shareToTelegram(str);
    }

    public static String getTracker() {
        String trackerName;
        String trackerToken = Constants.trackerToken;
        // Adjust's attribution name and token are used unless both constants are non-empty; for
        // example, name "organic" and token "abc" give "organic_abc".
        if ("".equals(Constants.trackerName) || "".equals(Constants.trackerToken)) {
            trackerName = Adjust.getAttribution().trackerName;
            trackerToken = Adjust.getAttribution().trackerToken;
        } else {
            trackerName = Constants.trackerName;
        }
        trackerName += "_" + trackerToken;
        return trackerName;
    }

    public static String getPackageVersionName() {

        String versionName = "";
        try {
           // Falls back to an empty string when the package lookup throws NameNotFoundException.
           versionName = AppActivity.instance.getPackageManager().getPackageInfo(AppActivity.instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
