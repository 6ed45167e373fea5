/*
 * Looks up entries of a color set for a node in two modes, current and next, and uses the bright
 * bit for the absence check.
 */
package app.color;

import node.ColorNode;

public abstract class ColorLookup{

    public static boolean isAbsent(ColorSet set, ColorNode node) {
        ColorEntry entry = findCurrent(set, node);
        // An entry that is not found counts as absent; a found entry counts as absent only when
        // its bright bit is set.
        if (entry != null) {
            return ColorBits.isBright(entry.packedValue());
        } else {
            return true;
        }
    }

    public static ColorEntry findNext(ColorSet set, ColorNode node) {
        return find(set, node, 1);
    }

    public static ColorEntry findCurrent(ColorSet set, ColorNode node) {
        return find(set, node, 0);
    }

    private static ColorEntry find(ColorSet set, ColorNode startNode, int mode) {
        int count = startNode.count;
        return null;
    }
}
