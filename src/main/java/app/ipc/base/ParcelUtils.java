package app.ipc.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable travels as an int presence flag (0 for null), then the object itself.
 */
public final class ParcelUtils {

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}
