package libraryversion;

public abstract class LibraryVersionReader {
    /**
     * Returns the text of an external constant, or null when that class cannot be loaded.
     */
    public static String readVersion() {
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            // Returns null when the class is not on the classpath
            return null;
        }
    }
}
