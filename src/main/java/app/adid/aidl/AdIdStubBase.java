package app.adid.aidl;

import app.adid.base.AdIdBinderBase;

/**
 * The Binder under AdIdServiceStub, registered under the advertising ID service descriptor that
 * AdIdServiceStub.asInterface looks up.
 */
public abstract class AdIdStubBase extends AdIdBinderBase {

    protected AdIdStubBase() {
        super("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }
}
