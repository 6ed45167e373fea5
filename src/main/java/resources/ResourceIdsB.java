/*
 * Holds one resource id constant, assigned once in a static initializer.
 */
package resources;

public abstract class ResourceIdsB {
    public static final int resId;

    static {
        resId = 2130969710;
    }
}
