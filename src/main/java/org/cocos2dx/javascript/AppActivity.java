/*
 * The game's activity, and the static handle that the bridge and SaveImgModule reach it through.
 * onCreate stores instance and AndroidBridge.c2dx, so every static method here needs an activity
 * that has been created. onCreate lays a full-screen splash over the engine's view, which stays
 * until removeSplashImage takes it off. It then starts Adjust, asks Play services for the
 * advertising id on a worker thread, and hands the intent's data URI to AndroidBridge; onNewIntent
 * does the same for later intents. selectPicAndUpload chooses the request code that
 * onActivityResult later uses to send the chosen photo to FileUploader or to the OSS uploader.
 */
package org.cocos2dx.javascript;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import app.adid.aidl.AdIdServiceStub;
import app.oss.OssUploader;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.java.game.util.AndroidBridge;
import com.java.game.util.FileUploader;
import com.java.game.util.PhotoUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's start: the engine's activity with a splash over it, Adjust, the Google Play
 * advertising id, deep links, the photo picker for uploads and the share intents.
 */
public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "AppActivity";
    /**
     * Set by onCreate and read by each static method below; it is null until the first onCreate.
     */
    public static AppActivity instance;

    private ImageView splashImage;
    private OssUploader ossUploader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        AndroidBridge.c2dx = this;

        splashImage = new ImageView(this);
        splashImage.setImageResource(R.drawable.splash);
        splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // addContentView adds the image after the engine's view, so it is drawn on top and covers
        // the game until removeSplashImage runs.
        addContentView(splashImage, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Adjust.onCreate(new AdjustConfig(this, Constants.adjustAppToken,
                Constants.IS_TEST ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION));
        // The id arrives later on a worker thread; until then Constants.gps_adid keeps the value
        // Constants starts it with.
        requestAdvertisingId();
        handleOpenUrl(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent does not replace getIntent(), so the new intent itself is passed on.
        handleOpenUrl(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Adjust.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Adjust.onPause();
    }

    private void handleOpenUrl(Intent intent) {
        Uri data = intent.getData();
        // An intent with no data, such as a launcher start, leaves schemeUrl and the bridge
        // untouched.
        if (data != null) {
            Constants.schemeUrl = data.toString();
            AndroidBridge.setHandleOpenUrl(Constants.schemeUrl);
        }
    }

    /**
     * Binds Google Play services' advertising id service and keeps its id in Constants.gps_adid.
     */
    private void requestAdvertisingId() {
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        // Android 5 and later reject bindService with an implicit intent, so the package must be
        // named.
        intent.setPackage("com.google.android.gms");
        bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, final IBinder binder) {
                // Inside the Runnable, this would mean the Runnable, so the connection is captured
                // here for unbindService.
                final ServiceConnection connection = this;
                // The service answers over Binder, which must not block the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Constants.gps_adid = AdIdServiceStub.asInterface(binder).getId();
                        } catch (Exception e) {
                            // On failure gps_adid keeps its previous value, and the service is
                            // still unbound below.
                            Log.e(TAG, "advertising id unavailable", e);
                        }
                        // Unbinding after the one read means the service is held only for this
                        // call, whether the read succeeded or not.
                        unbindService(connection);
                    }
                }).start();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Stores the pair in the game's local storage.
     */
    public static void setItemForJava(String key, String value) {
        // JSONObject.quote yields a double-quoted JS string with quotes and backslashes escaped;
        // for example, key adid and value abc give cc.sys.localStorage.setItem("adid","abc").
        final String script = "cc.sys.localStorage.setItem(" + JSONObject.quote(key) + "," + JSONObject.quote(value) + ")";
        // The script runs on the GL thread, which is where the JS engine is driven.
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    public static void removeSplashImage() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check makes any later call do nothing once the splash is gone.
                if (instance.splashImage != null) {
                    ((ViewGroup) instance.splashImage.getParent()).removeView(instance.splashImage);
                    instance.splashImage = null;
                }
            }
        });
    }

    public void initOSS() {
        // onActivityResult uploads local picks through this field, so initOSS has to run before
        // such a pick returns.
        ossUploader = new OssUploader(this);
    }

    /**
     * ShareInfo is JSON. With "url" the picked photo goes to that server (FileUploader), with
     * "token" and "player_id"; otherwise to OSS.
     */
    public static void selectPicAndUpload(String ShareInfo) {
        // Without a url, or when ShareInfo is not JSON (which is logged), the pick goes to OSS.
        int requestCode = FileUploader.REQUEST_CODE_LOCAL;
        try {
            JSONObject info = new JSONObject(ShareInfo);
            if (info.has("url")) {
                FileUploader.targetUrl = info.getString("url");
                FileUploader.token = info.optString("token");
                FileUploader.player_id = info.optString("player_id");
                requestCode = FileUploader.UPLOAD_TO_PHP_REQUEST_CODE;
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad ShareInfo " + ShareInfo, e);
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        instance.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, uploads nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        if (requestCode == FileUploader.UPLOAD_TO_PHP_REQUEST_CODE) {
            FileUploader.onActivityResultForLocalPhotos(data);
        } else if (requestCode == FileUploader.REQUEST_CODE_LOCAL) {
            String path = PhotoUtils.getRealPathFromUri(this, data.getData());
            // If the media store gives no file path, or compression gives no bytes, nothing is
            // uploaded.
            ByteArrayOutputStream bytes = path == null ? null : FileUploader.compressImage(path);
            if (bytes != null) {
                // The object key is OssUploader.folderName, then a slash, then the picked file's
                // name.
                ossUploader.upload(OssUploader.folderName + "/" + new File(path).getName(), OssUploader.bucketName, bytes.toByteArray());
            }
        }
    }

    public static void shareTofacebook(String text) {
        shareTo("com.facebook.katana", text);
    }

    public static void shareToWhatsapp(String text) {
        shareTo("com.whatsapp", text);
    }

    public static void shareToTelegram(String text) {
        shareTo("org.telegram.messenger", text);
    }

    private static void shareTo(String packageName, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // setPackage sends the text only to that app; if the app is not installed, startActivity
        // throws and the share is only logged.
        intent.setPackage(packageName);
        try {
            instance.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, packageName + " is not installed");
        }
    }
}
