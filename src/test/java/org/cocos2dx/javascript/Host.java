package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.AdjustTestOptions;
import com.java.game.util.AndroidBridge;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standins.AdIdServiceStandIn;
import standins.AdjustBackendStandIn;

/**
 * The host's part of a start under Robolectric, for the start and the tests: grants the
 * manifest's permissions as an install does, puts the stand-ins for Google Play's advertising id
 * service and Adjust's backend in place, and launches AppActivity as Android does.
 */
final class Host {
    static AdjustBackendStandIn adjust;
    static AdIdServiceStandIn adIdService;
    static ActivityController<AppActivity> controller;

    static AppActivity launch(String link) throws Exception {
        if (adjust == null) {
            adjust = new AdjustBackendStandIn();
        }
        adjust.events.clear();
        // A new process: the bridge's statics start over.
        AndroidBridge.playLogined = false;
        AndroidBridge.LOCAL_OPEN_URL = "";
        Constants.schemeUrl = "";

        Application app = RuntimeEnvironment.getApplication();
        // The device's own id, as Android sets it up.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        adIdService = new AdIdServiceStandIn();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), adIdService);

        AdjustTestOptions options = new AdjustTestOptions();
        options.context = app;
        options.teardown = true;
        options.baseUrl = options.gdprUrl = options.subscriptionUrl = adjust.url();
        options.noBackoffWait = true;
        Adjust.setTestOptions(options);
        AdjustFactory.setHttpsURLConnectionProvider(url -> {
            try {
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                connection.setSSLSocketFactory(adjust.clientContext.getSocketFactory());
                return connection;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });

        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClassName(app, AppActivity.class.getName());
        controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        return controller.get();
    }

    /** Lets the main looper run until condition holds, for at most ten seconds. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return true;
    }

    /** Every script that has reached evalString so far. */
    static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : new ArrayList<>(ShadowLog.getLogsForTag("evalString"))) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** Waits for a script that starts with prefix, and returns it, or null. */
    static String script(String prefix) throws InterruptedException {
        String[] found = new String[1];
        await(() -> {
            for (String script : scripts()) {
                if (script.startsWith(prefix)) {
                    found[0] = script;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
