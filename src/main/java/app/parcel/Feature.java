/*
 * Parcelable pair of a feature name and a version. A version of -1 means "use the int legacy
 * version" instead. equals, hashCode and toString all use that effective version, so they agree
 * with each other. The parcel holds the name as field 1, the raw legacy int as field 2 and the
 * effective version as field 3.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.safeparcel.ParcelWriter;
import app.safeparcel.SafeParcelable;

import com.google.android.gms.common.internal.Objects;

public class Feature extends SafeParcelable {
    @NonNull
    public static final Parcelable.Creator<Feature> CREATOR = new FeatureCreator();
    private final String name;
    private final int legacyVersion;
    private final long version;

    public Feature(String name, int version, long longVersion) {
        this.name = name;
        this.legacyVersion = version;
        this.version = longVersion;
    }

    /**
     * The legacy version is set to -1, so getVersion returns longVersion unchanged.
     */
    public Feature(String name, long longVersion) {
        this.name = name;
        this.version = longVersion;
        this.legacyVersion = -1;
    }

    public String getName() {
        return this.name;
    }

    public long getVersion() {
        // For example, Feature("x", 5, -1) reports 5, and Feature("x", 7, 9) reports 9.
        return this.version == -1 ? this.legacyVersion : this.version;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof Feature) {
            Feature feature = (Feature) obj;
            // Names are compared null-safely, and versions are compared after the -1 fallback. So
            // Feature("x", 5, -1) equals Feature("x", 5L).
            return ((getName() != null && getName().equals(feature.getName())) || (getName() == null && feature.getName() == null)) && getVersion() == feature.getVersion();
        } else {
            return false;
        }
    }

    public final int hashCode() {
        return Objects.hashCode(getName(), getVersion());
    }

    public final String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("name", getName());
        helper.add("version", getVersion());
        return helper.toString();
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int i = ParcelWriter.beginObject(out);
        ParcelWriter.writeString(out, 1, getName(), false);
        ParcelWriter.writeInt(out, 2, this.legacyVersion);
        // Field 3 carries the effective version, not the raw long field.
        ParcelWriter.writeLong(out, 3, getVersion());
        ParcelWriter.finishObject(out, i);
    }
}
