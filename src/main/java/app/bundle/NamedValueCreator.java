/*
 * Rebuilds a NamedValue from a SafeParcel payload by reading tagged fields until the object's end
 * position. Ids 1 and 2 fill name and value and any other id is skipped, so fields may arrive in
 * any order.
 */
package app.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class NamedValueCreator implements Parcelable.Creator {
    @Override 
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // These defaults survive when a field is absent: a payload without field 2 yields value 0,
        // and one without field 1 yields a null name.
        String name = null;
        int value = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                name = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                value = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Confirms that reading stopped exactly at the end position taken from the object header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new NamedValue(name, value);
    }

    @Override 
    public final Object[] newArray(int size) {
        return new NamedValue[size];
    }
}
