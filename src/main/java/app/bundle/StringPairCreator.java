/*
 * Rebuilds a StringPair from a SafeParcel payload by looping over tagged fields up to the end
 * taken from the object header. Field 1 fills first and field 2 fills second, while unknown ids
 * are skipped, so the field order in the payload does not matter.
 */
package app.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringPairCreator implements Parcelable.Creator {
    @Override 
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Either string stays null if its id never appears in the payload.
        String second = null;
        String first = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                first = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                second = SafeParcelReader.createString(parcel, header);
            }
        }
        // Confirms that the read position landed exactly on the object's end before the pair is
        // built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StringPair(first, second);
    }

    @Override 
    public final Object[] newArray(int size) {
        return new StringPair[size];
    }
}
