package app.adid.aidl;

import android.annotation.TargetApi;

public final class AdIdHelper {

    /**
     * volatile makes a holder written by one thread visible to readers on others.
     */
    private static volatile AdIdHolder holder = new DefaultAdIdHolder();

    @TargetApi(28)
    public static void clearState() {}

    public static void setLevel(int level) {}

}
