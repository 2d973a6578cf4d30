package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.view.ViewGroup;

import com.adjust.sdk.Adjust;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import standins.OssStandIn;
import standins.UploadServerStandIn;

/**
 * The app's start (see README): launches AppActivity with -Dlink as the launch intent's data,
 * then makes the calls of -Dcalls as the game's scripts do, printing each result and every script
 * that reaches evalString. In string arguments {oss}, {sts} and {upload} stand for the addresses
 * of the OSS, STS and upload stand-ins; the upload stand-in takes player 1001 with token secret.
 * A call that opens the photo picker gets -Dpick's file, as the gallery would give it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Robolectric's log goes to standard output, which is how each evalString script becomes
        // visible in a run.
        ShadowLog.stream = System.out;
        OssStandIn oss = new OssStandIn();
        UploadServerStandIn upload = new UploadServerStandIn("1001", "secret");
        AppActivity activity = Host.launch(System.getProperty("link"));
        // The calls below start only once Constants.gps_adid is non-empty and Adjust has an adid,
        // so none of them sees a missing id.
        Host.await(() -> !Constants.gps_adid.isEmpty() && Adjust.getAdid() != null);

        // Each entry is an array whose first element is "Class.method" and whose rest are its
        // arguments, e.g. [["JS2AndroidBridge.selectPicAndUpload","{}"]]; with no -Dcalls the list
        // is empty and only the report below runs.
        JSONArray calls = new JSONArray(System.getProperty("calls", "[]"));
        for (int i = 0; i < calls.length(); i++) {
            JSONArray call = calls.getJSONArray(i);
            String[] name = call.getString(0).split("\\.");
            // Only JS2AndroidBridge is looked up in this package; any other class name is taken
            // from com.java.game.util, and a name without a dot makes name[1] throw.
            Class<?> bridge = Class.forName(name[0].equals("JS2AndroidBridge")
                    ? "org.cocos2dx.javascript." + name[0] : "com.java.game.util." + name[0]);
            Object[] args = new Object[call.length() - 1];
            Method method = null;
            // Overloads are told apart only by argument count; if several match, the last one
            // getMethods lists wins, and if none match, method stays null and the next loop
            // throws.
            for (Method candidate : bridge.getMethods()) {
                if (candidate.getName().equals(name[1]) && candidate.getParameterCount() == args.length) {
                    method = candidate;
                }
            }
            for (int a = 0; a < args.length; a++) {
                Object value = call.get(a + 1);
                Class<?> type = method.getParameterTypes()[a];
                // Strings keep their type whatever the parameter is, after the placeholders are
                // replaced; numbers are converted to the parameter's primitive type, e.g. JSON 2.5
                // for an int parameter becomes 2, and 3 for a float becomes 3.0f.
                if (value instanceof String) {
                    args[a] = ((String) value).replace("{oss}", oss.endpoint())
                            .replace("{sts}", oss.stsUrl()).replace("{upload}", upload.url());
                } else if (type == int.class) {
                    args[a] = ((Number) value).intValue();
                } else if (type == double.class || type == float.class) {
                    args[a] = type == float.class ? (Object) ((Number) value).floatValue() : ((Number) value).doubleValue();
                } else {
                    args[a] = value;
                }
            }
            // The receiver is null, so only static methods can be called this way.
            Object result = method.invoke(null, args);
            System.out.println(">> " + call + " -> " + (method.getReturnType() == void.class ? "(void)" : result));

            // Only the next activity started for a result is checked, right after the call that
            // may have opened it; without -Dpick the picker is left unanswered.
            ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
            if (picker != null && Intent.ACTION_PICK.equals(picker.intent.getAction()) && System.getProperty("pick") != null) {
                Uri picked = Uri.fromFile(new File(System.getProperty("pick")).getAbsoluteFile());
                System.out.println(">> the gallery answers " + picked);
                shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
            }
        }
        // Waits -Dwait seconds (3 by default) after the last call, so work the calls started has
        // time to finish before the report.
        long end = System.currentTimeMillis() + Long.getLong("wait", 3) * 1000;
        Host.await(() -> System.currentTimeMillis() > end);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The splash counts as shown when the content view holds more than one child.
        System.out.println(">> device: requested orientation " + activity.getRequestedOrientation()
                + ", splash shown " + (activity.findViewById(android.R.id.content) instanceof ViewGroup
                && ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 1)
                + ", last vibration " + shadowOf(vibrator).getMilliseconds() + " ms, clipboard "
                + (clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText() : null)
                + ", media scanner indexed " + ShadowMediaScannerConnection.getSavedPaths());
        // Drains each activity started without a result, printing it as an intent URI.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println(">> device: started " + started.toUri(0));
        }
        // A field an event lacks prints as null.
        for (Map<String, String> event : Host.adjust.events) {
            System.out.println(">> Adjust's stand-in received event " + event.get("event_token") + " partner_params="
                    + event.get("partner_params") + " revenue=" + event.get("revenue") + " " + event.get("currency"));
        }
        oss.objects.forEach((key, bytes) -> System.out.println(">> OSS stand-in holds " + key + " (" + bytes.length + " bytes)"));
        upload.files.forEach((key, bytes) -> System.out.println(">> upload stand-in keeps " + key + " (" + bytes.length + " bytes)"));
    }
}
