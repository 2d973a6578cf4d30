/*
 * Sends AdIdService calls through the base proxy: each method writes a token-prefixed request and
 * transacts a fixed code (1 for the ID, 2 for the flag). It then reads one value from the reply
 * and recycles the reply, which the base leaves to the caller.
 */
package app.adid.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdIdServiceProxy extends AdIdBinderProxyBase implements AdIdService {
    AdIdServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel data = newRequestParcel();
        Parcel reply = transactAndRead(1, data);
        String id = reply.readString();
        reply.recycle();
        return id;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled(boolean b) throws RemoteException {
        Parcel data = newRequestParcel();
        AdIdParcelUtils.writeBoolean(data, true);
        Parcel reply = transactAndRead(2, data);
        boolean limitAdTracking = AdIdParcelUtils.readBoolean(reply);
        reply.recycle();
        return limitAdTracking;
    }
}
