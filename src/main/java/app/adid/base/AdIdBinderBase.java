package app.adid.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Service side of a Binder interface: attaches itself under descriptor, so that
 * queryLocalInterface in the same process returns this object instead of a proxy.
 */
public abstract class AdIdBinderBase extends Binder implements IInterface {

    protected AdIdBinderBase(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
