/*
 * Tests AppActivity's start through Host.launch. It covers the static handles, the splash over the
 * engine's view, the advertising id from Play services, how deep links are kept and handed out,
 * and removing the splash.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.java.game.util.AndroidBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, the advertising id, deep links and the splash. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * The splash is added last, so it is found as the content's last child; any other last view
     * gives null.
     */
    private static ImageView splash(AppActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View top = content.getChildAt(content.getChildCount() - 1);
        return top instanceof ImageView ? (ImageView) top : null;
    }

    @Test
    public void startShowsSplashOverEngineAndKeepsLaunchLink() throws Exception {
        AppActivity activity = Host.launch("cardgame://room?id=7");
        assertSame(activity, AppActivity.instance);
        assertSame(activity, AndroidBridge.c2dx);
        ImageView splash = splash(activity);
        assertTrue(splash.isShown());
        assertNotNull(splash.getDrawable());
        // There are two children: the engine's view and the splash.
        assertEquals(2, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        assertEquals("cardgame://room?id=7", AndroidBridge.getHandleOpenUrl());
    }

    @Test
    public void advertisingIdComesFromPlayServices() throws Exception {
        Host.launch(null);
        // The id is read on a worker thread, so the test waits for it.
        assertTrue(Host.await(() -> Host.adIdService.id.equals(Constants.gps_adid)));
        assertEquals(Host.adIdService.id, JS2AndroidBridge.getAdvertisingId());
    }

    @Test
    public void deepLinksAreHandedOutOnceAndPushedAfterLogin() throws Exception {
        Host.launch("cardgame://room?id=7");
        assertEquals("cardgame://room?id=7", JS2AndroidBridge.getScheme());
        // getScheme hands the link out once and then returns an empty string.
        assertEquals("", JS2AndroidBridge.getScheme());
        // AndroidBridge keeps its own copy, which only cleanHandleOpenUrl empties.
        assertEquals("cardgame://room?id=7", AndroidBridge.getHandleOpenUrl());
        AndroidBridge.cleanHandleOpenUrl();
        assertEquals("", AndroidBridge.getHandleOpenUrl());

        AndroidBridge.setPlayerLogined();
        Host.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("cardgame://room?id=8")));
        // After login, a new link is pushed to the game as a script and not kept in AndroidBridge,
        // while getScheme still hands it out.
        assertEquals("cc.vv.anysdkMgr.shareOpenUrlBack(\"cardgame://room?id=8\")", Host.script("cc.vv.anysdkMgr.shareOpenUrlBack"));
        assertEquals("", AndroidBridge.getHandleOpenUrl());
        assertEquals("cardgame://room?id=8", JS2AndroidBridge.getScheme());
    }

    @Test
    public void removeSplashImageTakesSplashOffScreen() throws Exception {
        AppActivity activity = Host.launch(null);
        JS2AndroidBridge.removeSplashImage();
        assertNull(splash(activity));
        // A second call must complete without error.
        JS2AndroidBridge.removeSplashImage();
    }
}
