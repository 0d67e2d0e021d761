package measurement.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelReader;

/**
 * Reads a BundleHolder back from a safe-parcel header and fields.
 */
public final class BundleCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value marks where this object's data ends in the parcel.
        int end = SafeParcelReader.A(parcel);
        Bundle bundle = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.s(parcel);
            // Only field 1 carries the bundle; unknown fields are skipped so newer writers stay
            // readable.
            if (SafeParcelReader.k(header) != 1) {
                SafeParcelReader.z(parcel, header);
            } else {
                bundle = SafeParcelReader.a(parcel, header);
            }
        }
        // Checks the reader stopped exactly at the end; a missing field 1 still yields a holder
        // with a null bundle.
        SafeParcelReader.j(parcel, end);
        return new BundleHolder(bundle);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BundleHolder[size];
    }
}
