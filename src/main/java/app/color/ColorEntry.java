/*
 * An entry whose default methods read the color id, index and flag bits out of packedValue through
 * ColorBits.
 */
package app.color;

import group.ColorGroup;

public interface ColorEntry {
    default int colorId() {
        return ColorBits.getColorId(packedValue());
    }

    long packedValue();

    Object getExtra(int i);

    void setPacked(long flags);

    /**
     * Returns the locked, hidden and selected bits still in place, without shifting them.
     */
    default long lockFlags() {
        return ColorBits.getMaskBits(packedValue());
    }

    ColorGroup getSource();

    void setMode(int mode);

    default int getIndex() {
        return ColorBits.getIndexBits(packedValue());
    }

    int getCount();
}
