package standins;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising id service, which is not on this machine: a
 * Binder that checks the interface token of each request, then answers transaction 1 with an id
 * generated at its creation and 2 with its limit-ad-tracking flag.
 */
public class AdIdServiceStandIn extends Binder {
    public final String id = UUID.randomUUID().toString();
    public boolean limitAdTracking;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 2) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        reply.writeNoException();
        if (code == 1) {
            reply.writeString(id);
        } else {
            reply.writeInt(limitAdTracking ? 1 : 0);
        }
        return true;
    }
}
