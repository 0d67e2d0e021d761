/*
 * Creator that reads an IntListHolder back from a parcel and pairs with
 * IntListHolder.writeToParcel.
 */
package measurement.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import safeparcel.SafeParcelReader;

public final class TypedListCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.A(parcel);
        ArrayList list = null;
        // Only entries whose k value is 1, the id IntListHolder writes under, fill the list, and a
        // repeat overwrites the earlier list. Other entries go through z.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.s(parcel);
            if (SafeParcelReader.k(header) != 1) {
                SafeParcelReader.z(parcel, header);
            } else {
                list = SafeParcelReader.d(parcel, header);
            }
        }
        SafeParcelReader.j(parcel, end);
        // Without such an entry, the holder wraps a null list.
        return new IntListHolder(list);
    }

    @Override
    public final Object[] newArray(int size) {
        return new IntListHolder[size];
    }
}
