/*
 * Rebuilds a SettingsData from a parcel holding field-id-tagged entries. Field 1 is a name, 2 and
 * 3 are flags, 4 is a binder, and 5 and 6 are two more flags. Reading loops until the end position
 * from the header. Unknown ids are skipped by their size, and ensureAtEnd checks the position once
 * the loop finishes.
 */
package app.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.safeparcel.ParcelReader;

public final class SettingsDataCreator implements Parcelable.Creator{
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        boolean firstFlag = false;
        boolean secondFlag = false;
        boolean thirdFlag = false;
        boolean fourthFlag = false;
        String name = null;
        IBinder configContent = null;
        // Order in the parcel does not matter, since each field is matched by its id; a repeated
        // id keeps its last value.
        while (parcel.dataPosition() < end) {
            int i = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(i)) {
                case 1:
                    name = ParcelReader.readString(parcel, i);
                    break;
                case 2:
                    firstFlag = ParcelReader.readBoolean(parcel, i);
                    break;
                case 3:
                    secondFlag = ParcelReader.readBoolean(parcel, i);
                    break;
                case 4:
                    configContent = ParcelReader.readBinder(parcel, i);
                    break;
                case 5:
                    thirdFlag = ParcelReader.readBoolean(parcel, i);
                    break;
                case 6:
                    fourthFlag = ParcelReader.readBoolean(parcel, i);
                    break;
                default:
                    // Skipping by recorded size keeps the read position aligned when the parcel
                    // holds fields this reader does not know.
                    ParcelReader.skipField(parcel, i);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field-id order from 1 to 6; absent fields stay null or false.
        return new SettingsData(name, firstFlag, secondFlag, configContent, thirdFlag, fourthFlag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SettingsData[size];
    }
}
