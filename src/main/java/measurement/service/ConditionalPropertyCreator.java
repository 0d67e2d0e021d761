/*
 * Rebuilds a j0_2 from a parcel. It loops until the parcel position reaches the bound taken at the
 * start and sends each entry to a case chosen by the value k gives for its header. It then passes
 * the four collected values to the j0_2 constructor.
 */
package measurement.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.measurement.internal.f0_2;
import com.google.android.gms.measurement.internal.j0_2;

import safeparcel.SafeParcelReader;

public final class ConditionalPropertyCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.A(parcel);
        String str = null;
        f0_2 payload = null;
        String str2 = null;
        // Any value whose case never matches keeps its default here: null for both strings and the
        // payload, 0 for j.
        long j = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.s(parcel);
            // Cases 2 and 4 both read through f, and the case value, not the position in the
            // parcel, decides which string is filled. Value 1 and any value above 5 go to the
            // default branch, and a repeated case overwrites the earlier value.
            switch (SafeParcelReader.k(header)) {
                case 2:
                    str = SafeParcelReader.f(parcel, header);
                    break;
                case 3:
                    payload = (f0_2) SafeParcelReader.e(parcel, header, f0_2.CREATOR);
                    break;
                case 4:
                    str2 = SafeParcelReader.f(parcel, header);
                    break;
                case 5:
                    j = SafeParcelReader.w(parcel, header);
                    break;
                default:
                    SafeParcelReader.z(parcel, header);
                    break;
            }
        }
        SafeParcelReader.j(parcel, end);
        return new j0_2(str, payload, str2, j);
    }

    @Override
    public final Object[] newArray(int size) {
        return new j0_2[size];
    }
}
