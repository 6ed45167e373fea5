/*
 * Creates entries by passing straight on to ColorEntryImpl.create.
 */
package app.color;

import entry.ColorEntryImpl;

public abstract class ColorEntryFactory {

    public static ColorEntry create(int colorId, long flags) {
        return ColorEntryImpl.create(colorId, flags);
    }
}
