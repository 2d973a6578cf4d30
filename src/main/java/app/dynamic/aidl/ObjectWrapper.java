/*
 * Marker binder interface; its nested abstract stub registers under the IObjectWrapper descriptor
 * through AdIdBinderBase.
 */
package app.dynamic.aidl;

import android.os.IInterface;

import app.adid.base.AdIdBinderBase;

public interface ObjectWrapper extends IInterface {

    abstract class ObjectWrapperStub extends AdIdBinderBase implements ObjectWrapper {


        public ObjectWrapperStub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }
    }
}
