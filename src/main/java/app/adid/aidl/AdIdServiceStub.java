/*
 * Turns an IBinder into an AdIdService: null gives null, a same-process object registered under
 * the service descriptor is returned as is, and any other binder is wrapped in an
 * AdIdServiceProxy.
 */
package app.adid.aidl;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdIdServiceStub extends AdIdStubBase implements AdIdService {

    public static AdIdService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (iInterface instanceof AdIdService) {
            return (AdIdService) iInterface;
        }
        return new AdIdServiceProxy(iBinder);
    }
}
