package app.ipc.base;

import app.adid.base.AdIdBinderBase;

/**
 * The Binder under InstallReferrerService.Stub, registered under the install referrer descriptor
 * that Stub.asInterface looks up.
 */
public abstract class BinderStubBase extends AdIdBinderBase {

    protected BinderStubBase() {
        super("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    }
}
