/*
 * Tests asInterface for the advertising id and install referrer clients. A null binder gives null,
 * and an object in this process attached under the interface's descriptor comes back as itself.
 * Any other binder is wrapped, and its answers are read from the reply.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.adid.aidl.AdIdService;
import app.adid.aidl.AdIdServiceStub;
import app.referrer.aidl.InstallReferrerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.AdIdServiceStandIn;
import standins.InstallReferrerStandIn;

/** The Binder clients of Google Play's advertising id and install referrer services. */
@RunWith(RobolectricTestRunner.class)
public class BinderClientsTest {

    @Test
    public void advertisingIdClientReadsRemoteAnswersAndKeepsLocalObjects() throws Exception {
        assertNull(AdIdServiceStub.asInterface(null));
        // The subclass's constructor attaches it under the descriptor, so queryLocalInterface
        // finds it.
        AdIdServiceStub local = new AdIdServiceStub() {
            @Override
            public String getId() {
                return "local";
            }

            @Override
            public boolean isLimitAdTrackingEnabled(boolean b) {
                return b;
            }
        };
        assertSame(local, AdIdServiceStub.asInterface(local));

        AdIdServiceStandIn service = new AdIdServiceStandIn();
        service.limitAdTracking = true;
        AdIdService remote = AdIdServiceStub.asInterface(service);
        assertEquals(service.id, remote.getId());
        // The local version echoes its argument, so getting true back for false shows the answer
        // is the service's own flag, read through the binder.
        assertTrue(remote.isLimitAdTrackingEnabled(false));
    }

    @Test
    public void installReferrerClientReadsRemoteBundleAndKeepsLocalObjects() throws Exception {
        assertNull(InstallReferrerService.Stub.asInterface(null));
        InstallReferrerService.Stub local = new InstallReferrerService.Stub() {
            @Override
            public Bundle getInstallReferrer(Bundle bundle) {
                return bundle;
            }
        };
        assertSame(local, InstallReferrerService.Stub.asInterface(local));

        Bundle reply = InstallReferrerService.Stub.asInterface(new InstallReferrerStandIn("utm_source=friend"))
                .getInstallReferrer(new Bundle());
        // The referrer comes back under the install_referrer key of the reply bundle.
        assertEquals("utm_source=friend", reply.getString("install_referrer"));
    }
}
