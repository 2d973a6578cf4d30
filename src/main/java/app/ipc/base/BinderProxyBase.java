/*
 * Proxy base tied to the install-referrer service descriptor: newRequestParcel starts each request
 * with that interface token, and transactAndRead sends the request and returns the checked reply.
 */
package app.ipc.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxyBase implements IInterface {
    private final IBinder binder;

    private final String descriptor;

    protected BinderProxyBase(IBinder binder) {
        this.binder = binder;
        this.descriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    protected final Parcel newRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /**
     * Always transacts code 1, so it serves one-method interfaces. It recycles the request in
     * every case and hands the reply to the caller to recycle, unless a runtime exception is
     * propagated.
     */
    protected final Parcel transactAndRead(Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(1, parcel, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
        return reply;
    }
}
