/*
 * Builds component definitions that publish a BaseLibraryVersion: one with a fixed name and
 * version, and one whose version is computed when the component is resolved.
 */
package libraryversion;

import I0.c_2;
import I0.d_2;
import I0.q_2;

import android.content.Context;

public abstract class LibraryVersionComponents {

    public interface VersionNameProvider {
        String extractVersion(Object obj);
    }

    public static c_2 libraryComponent(String libraryName, String version) {
        return c_2.l(BaseLibraryVersion.create(libraryName, version), BaseLibraryVersion.class);
    }

    public static c_2 dynamicComponent(String libraryName, VersionNameProvider versionNameProvider) {
        // The lambda runs at resolution time: resolveVersion takes a Context from the container
        // and passes it to the provider to get the version string.
        return c_2.m(BaseLibraryVersion.class).b(q_2.j(Context.class)).e(container -> resolveVersion(libraryName, versionNameProvider, container)).c();
    }

    private static BaseLibraryVersion resolveVersion(String libraryName, VersionNameProvider versionNameProvider, d_2 container) {
        return BaseLibraryVersion.create(libraryName, versionNameProvider.extractVersion((Context) container.a(Context.class)));
    }
}
