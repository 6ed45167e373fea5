/*
 * Builds a Source by wrapping the given Context in a new ProviderImpl on each call.
 */
package app.bundle;

import android.content.Context;

import provider.ProviderImpl;

public abstract class ProviderFactory {
    public static Source createProvider(Context context) {
        return new ProviderImpl(context);
    }
}
