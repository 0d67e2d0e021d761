/*
 * Parcelable holder of a list written as safe-parcel field 1, built from trigger ids and read back
 * by TypedListCreator.
 */
package measurement.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import safeparcel.AbstractSafeParcelable;
import safeparcel.SafeParcelWriter;

public final class IntListHolder extends AbstractSafeParcelable {

    public static final Parcelable.Creator<IntListHolder> CREATOR = new TypedListCreator();
    public final List values;

    /**
     * The constructor is package-private, so code outside this package creates holders through
     * ofTriggers or through CREATOR.
     */
    IntListHolder(List values) {
        this.values = values;
    }

    /**
     * Builds a holder from the ids of the given triggers.
     */
    public static IntListHolder ofTriggers(Trigger... triggers) {
        // Ids keep argument order. No triggers gives an empty list, and a null element throws when
        // getId is called on it.
        List arrayList = new ArrayList(triggers.length);
        for (Trigger trigger : triggers) {
            arrayList.add(trigger.getId());
        }
        return new IntListHolder(arrayList);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.a(parcel);
        // Uses field id 1, the id TypedListCreator checks for when reading.
        SafeParcelWriter.o(parcel, 1, this.values, false);
        SafeParcelWriter.b(parcel, start);
    }

}
