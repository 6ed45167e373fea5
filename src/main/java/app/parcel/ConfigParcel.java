/*
 * Parcelable settings record with an enabled flag, a name, a mode and a priority. Mode and
 * priority are stored as mapper output minus one, and the getters map the stored value again. The
 * fields are written with ids 1 to 4, which ConfigCreator reads back.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.safeparcel.ParcelWriter;
import app.safeparcel.SafeParcelable;

public final class ConfigParcel extends SafeParcelable {
    public static final Parcelable.Creator<ConfigParcel> CREATOR = new ConfigCreator();
    private final boolean enabled;
    private final String name;
    private final int mode;
    private final int priority;

    ConfigParcel(boolean enabled, String name, int mode, int priority) {
        this.enabled = enabled;
        this.name = name;
        // StatusMapper turns 0 to 5 into 1 to 6, and anything else into 1. So an input of 2 is
        // stored as 2, while 9 or -1 are stored as 0.
        this.mode = StatusMapper.mapStatus(mode) - 1;
        this.priority = PriorityMapper.mapPriority(priority) - 1;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final int getPriority() {
        return PriorityMapper.mapPriority(this.priority);
    }

    public final int getMode() {
        // Returns the stored value plus one: a stored 2 gives 3, and a stored 0 gives 1.
        return StatusMapper.mapStatus(this.mode);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int i = ParcelWriter.beginObject(dest);
        ParcelWriter.writeBoolean(dest, 1, this.enabled);
        ParcelWriter.writeString(dest, 2, this.name, false);
        // Writes the stored zero-based value, which the constructor maps back to itself when the
        // parcel is read.
        ParcelWriter.writeInt(dest, 3, this.mode);
        ParcelWriter.writeInt(dest, 4, this.priority);
        ParcelWriter.finishObject(dest, i);
    }
}
