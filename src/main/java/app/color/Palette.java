/*
 * Palette contract: reset by mode, get an entry by index, and report the entry count.
 */
package app.color;

public interface Palette {

    void reset(int modeIndex);

    ColorEntry getEntry(int i);

    int size();
}
