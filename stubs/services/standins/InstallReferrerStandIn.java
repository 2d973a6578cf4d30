package standins;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for Google Play's install referrer service, which is not on this machine: a Binder
 * that checks the interface token and answers transaction 1 with a Bundle holding the install's
 * referrer.
 */
public class InstallReferrerStandIn extends Binder {
    private final String referrer;

    public InstallReferrerStandIn(String referrer) {
        this.referrer = referrer;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
        Bundle answer = new Bundle();
        answer.putString("install_referrer", referrer);
        answer.putLong("install_begin_timestamp_seconds", System.currentTimeMillis() / 1000);
        reply.writeNoException();
        reply.writeInt(1);
        answer.writeToParcel(reply, 0);
        return true;
    }
}
