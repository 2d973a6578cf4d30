/*
 * Binder interface for fetching an advertising ID string and a limit-ad-tracking flag.
 */
package app.adid.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdIdService extends IInterface {
    String getId() throws RemoteException;

    boolean isLimitAdTrackingEnabled(boolean b) throws RemoteException;
}
