/*
 * Packs and unpacks a color value held in a long, using fixed masks: 524287 is 2^19 - 1 for each
 * 19-bit field, and each flag is a single power of two from 2^38 to 2^41. The getters mask and
 * shift, and the pack methods check both ids and then OR the fields together.
 */
package app.color;

/**
 * Packed color value: bits 0-18 index, bits 19-37 color id,
 * bit 38 locked, bit 39 hidden, bit 40 selected, bit 41 bright.
 */
public abstract class ColorBits {

    public static void checkId(int id) {
        // Zero is allowed; the valid range is 0 to 524287 inclusive.
        if (id > 524287 || id < 0) {
            throw new IllegalArgumentException("color id must be positive and bit count is less than 19");
        }
    }

    public static int getColorId(long packed) {
        return (int) ((packed & 274877382656L) >> 19);
    }

    public static int getIndexBits(long packed) {
        return (int) (packed & 524287);
    }

    public static long getMaskBits(long packed) {
        // Keeps the locked, hidden and selected bits (38 to 40), but not bright.
        return packed & 1924145348608L;
    }

    public static boolean isLocked(long packed) {
        return (packed & 274877906944L) != 0L;
    }

    public static boolean isHidden(long packed) {
        return (packed & 549755813888L) != 0L;
    }

    public static boolean isBright(long packed) {
        return (packed & 2199023255552L) != 0L;
    }

    public static boolean isSelected(long packed) {
        return (packed & 1099511627776L) != 0L;
    }

    public static long pack(int index, int colorId, boolean locked, boolean hidden, boolean selected) {
        return packFull(index, colorId, locked, hidden, selected, false);
    }

    public static long packFull(int index, int colorId, boolean locked, boolean hidden, boolean selected, boolean bright) {
        long left;
        checkId(index);
        checkId(colorId);
        // Index is below 2^19, so adding it does not spill into the color id; for example, index 3
        // and colorId 2 give 1048579, which unpacks to 2 and 3.
        left = (locked ? 274877906944L : 0L) | (index + (((long) colorId) << 19));
        return (bright ? 2199023255552L : 0L) | (hidden ? 549755813888L : 0L)
                | left
                | (selected ? 1099511627776L : 0L);
    }
}
