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
        Parcel newRequestParcel = newRequestParcel();
        Parcel transactAndRead = transactAndRead(1, newRequestParcel);
        String aString = transactAndRead.readString();
        transactAndRead.recycle();
        return aString;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled(boolean b) throws RemoteException {
        Parcel newRequestParcel = newRequestParcel();
        AdIdParcelUtils.writeBoolean(newRequestParcel, true);
        Parcel transactAndRead = transactAndRead(2, newRequestParcel);
        b = AdIdParcelUtils.readBoolean(transactAndRead);
        transactAndRead.recycle();
        return b;
    }
}
