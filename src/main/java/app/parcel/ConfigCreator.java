/*
 * Rebuilds a ConfigParcel from a parcel holding field-id-tagged entries. The header gives the end
 * position, and the loop reads one field header at a time until it reaches that end. Each field is
 * then dispatched by its id: 1 enabled, 2 name, 3 mode, 4 priority. These ids match those that
 * ConfigParcel.writeToParcel uses.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.safeparcel.ParcelReader;

public final class ConfigCreator implements Parcelable.Creator{
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        String name = null;
        boolean enabled = false;
        int mode = 0;
        int priority = 0;
        // Fields may arrive in any order; a repeated id overwrites the earlier value.
        while (parcel.dataPosition() < end) {
            int i = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(i)) {
                case 1:
                    enabled = ParcelReader.readBoolean(parcel, i);
                    break;
                case 2:
                    name = ParcelReader.readString(parcel, i);
                    break;
                case 3:
                    mode = ParcelReader.readInt(parcel, i);
                    break;
                case 4:
                    priority = ParcelReader.readInt(parcel, i);
                    break;
                default:
                    // An unknown id is skipped by its recorded size, so extra fields do not break
                    // reading.
                    ParcelReader.skipField(parcel, i);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // Any field that is absent keeps its default: null name, false, 0 and 0.
        return new ConfigParcel(enabled, name, mode, priority);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConfigParcel[size];
    }
}
