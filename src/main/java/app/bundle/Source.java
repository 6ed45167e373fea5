/*
 * Contract for objects that hand out a SourceImpl, such as what ProviderFactory returns.
 */
package app.bundle;

import source.SourceImpl;

public interface Source {
    SourceImpl getSource();
}
