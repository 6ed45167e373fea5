package app.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import parcels.ParcelWriter;
import parcels.SafeParcelable;

/**
 * Field ids 1 and 2 written here must match what StringPairCreator reads. Both strings are written
 * with the flag false.
 */
public final class StringPair extends SafeParcelable {
    public static final Parcelable.Creator<StringPair> CREATOR = new StringPairCreator();
    private final String first;
    private final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override 
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeString(parcel, 1, this.first, false);
        ParcelWriter.writeString(parcel, 2, this.second, false);
        ParcelWriter.endHeader(parcel, header);
    }
}
