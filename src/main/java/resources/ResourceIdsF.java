/*
 * Holds two resource id constants, assigned once in a static initializer.
 */
package resources;

public abstract class ResourceIdsF {
    public static final int resIdFirst;
    public static final int resIdSecond;

    static {
        resIdFirst = 2131886458;
        resIdSecond = 2131886459;
    }
}
