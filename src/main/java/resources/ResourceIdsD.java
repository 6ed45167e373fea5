/*
 * Holds two resource id constants, assigned once in a static initializer.
 */
package resources;

public abstract class ResourceIdsD {
    public static final int resIdFirst;
    public static final int resIdSecond;

    static {
        resIdFirst = 2131296708;
        resIdSecond = 2131296892;
    }
}
