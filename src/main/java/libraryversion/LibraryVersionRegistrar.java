/*
 * Produces one space-separated version string from a set of library versions, followed by whatever
 * the shared VersionRegistry holds when the string is requested.
 */
package libraryversion;

import I0.c_2;
import I0.d_2;
import I0.q_2;

import java.util.Iterator;
import java.util.Set;

public class LibraryVersionRegistrar implements VersionStringProvider {
    private final String libraryList;
    private final VersionRegistry versionInfo;

    LibraryVersionRegistrar(Set set, VersionRegistry versionRegistry) {
        // The set is formatted once here, so later changes to it are not reflected.
        this.libraryList = joinVersions(set);
        this.versionInfo = versionRegistry;
    }

    public static c_2 registrarComponent() {
        return c_2.e(VersionStringProvider.class).b(q_2.m(BaseLibraryVersion.class)).e(container -> createRegistrar(container)).c();
    }

    private static VersionStringProvider createRegistrar(d_2 container) {
        return new LibraryVersionRegistrar(container.d(BaseLibraryVersion.class), VersionRegistry.getInstance());
    }

    /**
     * Formats entries as "name/version" joined by single spaces, so {a/1, b/2} becomes "a/1 b/2".
     * An empty set gives an empty string.
     */
    private static String joinVersions(Set set) {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            BaseLibraryVersion libraryVersion = (BaseLibraryVersion) iterator.next();
            builder.append(libraryVersion.getLibraryName());
            builder.append('/');
            builder.append(libraryVersion.getVersion());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    @Override
    public String getVersionString() {
        if (this.versionInfo.getVersions().isEmpty()) {
            return this.libraryList;
        }
        StringBuilder my = new StringBuilder(this.libraryList).append(' ').append(joinVersions(this.versionInfo.getVersions()));
        return my.toString();
    }
}
