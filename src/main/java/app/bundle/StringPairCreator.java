package app.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import parcels.ParcelReader;

public final class StringPairCreator implements Parcelable.Creator {
    @Override 
    public final Object createFromParcel(Parcel parcel) {
        // Reads up to the object's end marker. Unknown field ids are skipped, and a field that is
        // absent leaves its string null.
        int end = ParcelReader.readObjectEnd(parcel);
        String second = null;
        String first = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                first = ParcelReader.readString(parcel, header);
            } else if (fieldId != 2) {
                ParcelReader.skipField(parcel, header);
            } else {
                second = ParcelReader.readString(parcel, header);
            }
        }
        // Verifies that reading stopped exactly at the end the header declared.
        ParcelReader.checkEnd(parcel, end);
        return new StringPair(first, second);
    }

    @Override 
    public final Object[] newArray(int size) {
        return new StringPair[size];
    }
}
