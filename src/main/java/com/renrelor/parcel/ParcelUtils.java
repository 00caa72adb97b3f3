package com.renrelor.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel helper of the IM message classes: writes and reads nullable Strings and Parcelables.
 * Each read must follow the write of the same kind, in the same order.
 */
public final class ParcelUtils {

    private ParcelUtils() {
    }

    public static void writeToParcel(Parcel out, String value) {
        out.writeString(value);
    }

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }

    public static void writeToParcel(Parcel out, Parcelable value) {
        out.writeParcelable(value, 0);
    }

    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> type) {
        return in.readParcelable(type.getClassLoader());
    }
}
