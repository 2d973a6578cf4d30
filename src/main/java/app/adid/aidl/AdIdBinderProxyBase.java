/*
 * Base for client-side binder proxies: a subclass gets a request from newRequestParcel, which
 * already starts with the interface token, appends its arguments, then passes the request and a
 * method code to transactAndRead.
 */
package app.adid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class AdIdBinderProxyBase implements IInterface {

    private final IBinder binder;

    private final String descriptor;

    protected AdIdBinderProxyBase(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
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
     * Takes ownership of the request and recycles it in every case. The caller must recycle the
     * returned reply, unless a runtime exception, such as one rethrown by readException, is
     * propagated, in which case the reply is recycled here first.
     */
    protected final Parcel transactAndRead( int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, parcel, reply, 0);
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
