/*
 * Client view of the install-referrer binder service, whose one call sends a Bundle and gets a
 * Bundle back. Stub.asInterface returns a same-process implementation directly and otherwise wraps
 * the binder in Proxy. Proxy writes the argument after the interface token, transacts through
 * BinderProxyBase and reads the reply Bundle.
 */
package app.referrer.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.ipc.base.BinderProxyBase;
import app.ipc.base.BinderStubBase;
import app.ipc.base.ParcelUtils;

public interface InstallReferrerService extends IInterface {
    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;

    abstract class Stub extends BinderStubBase implements InstallReferrerService {

        /**
         * A null binder yields null rather than a proxy, so callers must check the result before
         * use.
         */
        public static InstallReferrerService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            if (iInterface instanceof InstallReferrerService) {
                return (InstallReferrerService) iInterface;
            }
            return new Proxy(binder);
        }

        public static class Proxy extends BinderProxyBase implements InstallReferrerService {
            Proxy(IBinder binder) {
                super(binder);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                Parcel data = newRequestParcel();
                ParcelUtils.writeParcelable(data, bundle);
                Parcel reply = transactAndRead(data);
                // The reply is decoded with Bundle.CREATOR and then recycled, because
                // transactAndRead leaves the reply's cleanup to the caller.
                Bundle referrer = ParcelUtils.readParcelable(reply, Bundle.CREATOR);
                reply.recycle();
                return referrer;
            }
        }
    }
}
