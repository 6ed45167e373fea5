package app.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import parcels.ParcelReader;

public final class NamedValueCreator implements Parcelable.Creator {
    @Override 
    public final Object createFromParcel(Parcel parcel) {
        // Unknown field ids are skipped. A missing name stays null and a missing value stays 0.
        int end = ParcelReader.readObjectEnd(parcel);
        String name = null;
        int value = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                name = ParcelReader.readString(parcel, header);
            } else if (fieldId != 2) {
                ParcelReader.skipField(parcel, header);
            } else {
                value = ParcelReader.readInt(parcel, header);
            }
        }
        // Verifies that reading stopped exactly at the end the header declared.
        ParcelReader.checkEnd(parcel, end);
        return new NamedValue(name, value);
    }

    @Override 
    public final Object[] newArray(int size) {
        return new NamedValue[size];
    }
}
