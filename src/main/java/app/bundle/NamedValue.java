/*
 * Immutable name and int pair that writes itself in the SafeParcel field-tagged format. The name
 * goes out as field 1 and the value as field 2, the same ids that NamedValueCreator reads back
 * into a new instance.
 */
package app.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class NamedValue extends AbstractSafeParcelable {
    public static final Parcelable.Creator<NamedValue> CREATOR = new NamedValueCreator();
    private final String name;
    private final int value;

    public NamedValue(String name, int value) {
        this.name = name;
        this.value = value;
    }

    @Override 
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned position marks where the object starts, so finishObjectHeader can fill in
        // the total length that the reader later uses as its end bound.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // With writeNull set to false, a null name writes no field at all, and the reader then
        // leaves name null.
        SafeParcelWriter.writeString(parcel, 1, this.name, false);
        SafeParcelWriter.writeInt(parcel, 2, this.value);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    public final int getValue() {
        return this.value;
    }

    public final String getName() {
        return this.name;
    }
}
