/*
 * Keeps a process-wide AdIdHolder in a volatile static field, initialised to a DefaultAdIdHolder;
 * both static methods do nothing.
 */
package app.adid.aidl;

import android.annotation.TargetApi;
import android.os.Build;

public final class AdIdHelper {

    private static volatile AdIdHolder holder = new DefaultAdIdHolder();

    @TargetApi(Build.VERSION_CODES.P)
    public static void clearState() {}

    public static void setLevel(int level) {}

}
