/*
 * Rebuilds a SessionInfo from a parcel holding field-id-tagged entries. It reads up to the end
 * position given by the header. Field 1 is a name, 2 a binder and 3 and 4 two flags. Unknown ids
 * are skipped by size, and ensureAtEnd checks that reading stopped exactly at the end.
 */
package app.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.safeparcel.ParcelReader;

public final class SessionInfoCreator implements Parcelable.Creator{
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        String name = null;
        IBinder configContent = null;
        boolean firstFlag = false;
        boolean secondFlag = false;
        // Fields may come in any order; a later copy of an id overwrites the earlier one.
        while (parcel.dataPosition() < end) {
            int i = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(i)) {
                case 1:
                    name = ParcelReader.readString(parcel, i);
                    break;
                case 2:
                    configContent = ParcelReader.readBinder(parcel, i);
                    break;
                case 3:
                    firstFlag = ParcelReader.readBoolean(parcel, i);
                    break;
                case 4:
                    secondFlag = ParcelReader.readBoolean(parcel, i);
                    break;
                default:
                    ParcelReader.skipField(parcel, i);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // Fields that never appeared keep their defaults: null name, null binder and false flags.
        return new SessionInfo(name, configContent, firstFlag, secondFlag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SessionInfo[size];
    }
}
