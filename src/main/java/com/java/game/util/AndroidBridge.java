/*
 * Static bridge through which the Cocos2d-x JavaScript layer queries and drives the Android host.
 * Most calls go through the shared c2dx activity, which must be assigned before any method that
 * reaches it. Results that need work or a delay are not returned but pushed back to script by
 * posting Cocos2dxJavascriptJavaBridge.evalString through runOnGLThread. Several entry points are
 * fixed-value or empty stubs. Incoming open URLs are held in LOCAL_OPEN_URL until playLogined is
 * set; after that, setHandleOpenUrl delivers them to script itself.
 */
package com.java.game.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AndroidBridge {
    /**
     * Host activity used for system services and for posting work to the GL thread; shared by
     * every method here that touches Android.
     */
    public static Cocos2dxActivity c2dx;


    public static double Latitude;
    public static double Longitude;
    public static String Province = "";
    public static String City = "";
    public static String OPEN_LOCCTION = "0";

    private static String TAG = "AndroidBridge";
    public static String checkOrderBackUrl = "";

    private static final String SDCARD_ROOT = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/";


    public static int NET_CHANGE_BACK = 0;
    public static String LOCAL_OPEN_URL = "";
    public static float m_battery = 1.0f;
    /**
     * Set by setPlayerLogined and never cleared here; decides whether setHandleOpenUrl delivers a
     * URL to script or stores it.
     */
    public static boolean playLogined = false;

    public static int GET_BATTERY_BACK = 0;

    public static int LAND_SCCAPE_BACK = 0;
    private static PackageManager mPackageManager;

    private void requestCameraPermission() {
    }

    public static void dotEvent(final String eventId){

    }

    public static void setPlayerLogined() {
        Log.e(TAG, "twl setPlayerLogined-->");
        playLogined = true;
    }

    public static String getMacAdd() {
        return "";
    }

    /**
     * 检测应用状态
     */
    public static void checkAppState(String groups, int cbIndex) {
        // appids 是 | 分割的
        String[] pakeage_names = groups.split("\\|");
        String appStrArr = "";

        mPackageManager = c2dx.getPackageManager();
        // Installed names are joined with | in input order: for groups "com.a|com.b" with only
        // com.b installed, installed is "com.b", and with none installed it is an empty string.
        for (int i = 0; i < pakeage_names.length; i++) {
            String name = pakeage_names[i];
            PackageInfo packageInfo = null;

            try {
                packageInfo = mPackageManager.getPackageInfo(name, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (packageInfo != null) {
                appStrArr = appStrArr.equals("") ? name : appStrArr + "|" + name;
            }
        }
        final String installed = appStrArr;
        // The reply is posted to the GL thread, where script runs, and carries cbIndex back so the
        // script can match it to its request.
        c2dx.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.vv.anysdkMgr.checkAppStateBack(" + cbIndex + ",\"" + installed + "\")");
            }
        });
    }

    /**
     * Synchronous single-package check: true when the package manager knows app_id, false after a
     * NameNotFoundException.
     */
    public static boolean checkOneAppState(String app_id) {
        PackageInfo packageInfo = null;

        try {
            mPackageManager = c2dx.getPackageManager();
            packageInfo = mPackageManager.getPackageInfo(app_id, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo != null;
    }

    public static String isEmulator() {
        return "1";
    }

    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String checkSDEnough(){
        return "true";
    }




    /**
     * @return openUrl
     */
    public static String getHandleOpenUrl() {
        // cleanHandleOpenUrl sets the field to null, so this null check keeps the getter returning
        // an empty string after a URL has been cleared.
        return LOCAL_OPEN_URL == null ? "" : LOCAL_OPEN_URL;
    }

    public static void cleanHandleOpenUrl() {
        LOCAL_OPEN_URL = null;
    }

    public static void setHandleOpenUrl(String url) {
        Log.e(TAG, "twl setHandleOpenUrl-->" + AndroidBridge.playLogined);
        // 转义后放入 JS 字符串
        final String escapedUrl = url == null ? null : url.replace("\\", "\\\\").replace("\"", "\\\"");
        if (AndroidBridge.playLogined) {
            // Once logged in, delivery waits 1000 ms on a one-shot Timer; the task cancels itself
            // and the timer so the timer's thread ends after the single run.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    c2dx.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.vv.anysdkMgr.shareOpenUrlBack(\"" + escapedUrl + "\")");
                        }
                    });
                    cancel();
                    timer.cancel();
                }
            }, 1000);
        } else {
            // Before login the URL is only stored; it stays until read with getHandleOpenUrl or
            // cleared, and a later call overwrites it.
            LOCAL_OPEN_URL = url;
        }
    }

    public static void clearWebViewCache() {
        System.out.println("-clearWebViewCache--");
        c2dx.deleteDatabase("webview.db");
        c2dx.deleteDatabase("webviewCache.db");

    }

    public static boolean copyStr(String str) {
        try {
            Log.d("copystr", str);
            ClipboardManager cmb = (ClipboardManager) c2dx.getSystemService(Context.CLIPBOARD_SERVICE);
            // Any failure here is caught and reported as false instead of thrown.
            cmb.setPrimaryClip(ClipData.newPlainText("Label", str));
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    public  static void getBattery(int notShow){
    }

    public static void setOrderCheckUrl(String url) {
        checkOrderBackUrl = url;
    }

    /**
     * Reports V6 or V4 by scanning every interface's addresses. An IPv6 address counts unless it
     * is ::1%1, is shorter than four characters, or starts with fe80. An IPv4 address counts
     * unless it is 127.0.0.1. Each break leaves only the inner address loop, so a later interface
     * can overwrite IPtype; the result reflects the last interface with a qualifying address.
     * IPtype is static and never reset, so with no qualifying address it keeps its previous value,
     * which is V4 on first use.
     */
    public static String deviceIPType() {
        // IPv4
        String hostIp = null;
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = ias.nextElement();
                    if (ia instanceof Inet6Address) {
                        String ip6 = ia.getHostAddress();
                        if (!"::1%1".equals(ip6)) {
                            if (ip6.length() < 4 || ip6.substring(0, 4).equals("fe80")) {
                                Log.i(TAG, "ip1=" + ip6);
                            } else {
                                IPtype = "V6";
                                break;
                            }
                        }
                    } else {
                        String ip4 = ia.getHostAddress();
                        //过滤掉127.0.0.1
                        if (!"127.0.0.1".equals(ip4)) {
                            hostIp = ia.getHostAddress();
                            IPtype = "V4";
                            break;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            Log.i(TAG, "SocketException");
            e.printStackTrace();
        }
        Log.i(TAG, "hostIp= " + hostIp);
        return IPtype;
    }

    /**
     * Maps the active network to the NETWORK_* codes: 0 when nothing is connected or the type or
     * mobile subtype is not listed, 1 for Wi-Fi, and 2, 3 or 4 for the listed 2G, 3G and LTE
     * subtypes.
     */
    public static int getCurrentNetType(Context context) {
        int type = 0;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = NETWORK_WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subType = info.getSubtype();
                if (subType == TelephonyManager.NETWORK_TYPE_CDMA || subType == TelephonyManager.NETWORK_TYPE_GPRS
                        || subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                    type = NETWORK_2G;
                }else if (subType == TelephonyManager.NETWORK_TYPE_UMTS || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_0 || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                        ) {
                    type = NETWORK_3G;
                } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                    type = NETWORK_4G;
                }
            }
        }
        return type;
    }

    public  static String getImsi(){
        String imsi = "";
        return imsi;
    }

    public  static  String getNetwork(){
        String[] strWlan = {"WIFI", "2G", "3G", "4G"};
        // Codes 1 to 4 index strWlan at code - 1, so LTE gives 4, strWlan[3] and "4G"; 0 gives
        // OTHER.
        int netNumber = getCurrentNetType(c2dx);
        if (netNumber > 0 && netNumber < 5) {
            return strWlan[netNumber - 1];
        } else {
            return "OTHER";
        }
    }

    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Latest result of deviceIPType, shared across calls.
     */
    public static String IPtype = "V4";

    //0: 没有网络， 1:wifi， 2:2G， 3:3G， 4:4G
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_WIFI = 1;


    public static void vibrator(){
        Vibrator vibrator = (Vibrator) c2dx.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(100);
        }

    }



    /**
     * Only stores backValue; orientation is not used here.
     */
    public static void setLanscape(String orientation,int backValue){
        LAND_SCCAPE_BACK = backValue;
    }

    public static boolean checkPermission(int cidx){
        return false;

    }

    public static void getPermission(int cidx){
    }


}
