/*
 * Static helpers that fix how the binder calls encode optional values. A nullable Parcelable is an
 * int flag, 0 for null or 1 otherwise, followed by the value's own fields. An interface travels as
 * its binder.
 */
package app.binder;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/** Parcel layout shared by the binder calls: a nullable value is a presence int, then the value. */
public final class ParcelHelper {
    private ParcelHelper() {
    }

    /** Reads a value written by writeParcelable; null if the presence int is 0. */
    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        // The creator reads straight after the flag, so it must read exactly what writeToParcel
        // wrote, or every later argument is misaligned.
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    /** Writes 0 for null, else 1 followed by the value. */
    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    /** Writes the binder of the interface, or null. */
    public static void writeBinder(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
