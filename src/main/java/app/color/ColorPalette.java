/*
 * A palette holding a single entry, created with color id 0 and flags 5. A shared instance is
 * built eagerly when the class loads.
 */
package app.color;

import java.util.ArrayList;
import java.util.List;

public class ColorPalette implements Palette {
    private final List entries;

    private static final ColorPalette INSTANCE;

    public static ColorPalette getInstance() {
        return INSTANCE;
    }

    static {
        INSTANCE = new ColorPalette();
    }

    public ColorPalette() {
        entries = new ArrayList(1);
        entries.add(ColorEntryFactory.create(0, 5L));
    }

    @Override
    public void reset(int modeIndex) {

    }

    @Override
    public ColorEntry getEntry(int i) {
        // ArrayList bounds apply, so any index other than 0 throws.
        return (ColorEntry) entries.get(i);
    }

    @Override
    public int size() {
        return 1;
    }
}
