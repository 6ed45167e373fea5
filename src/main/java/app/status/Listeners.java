/*
 * Holds two interfaces that only rename the Play services connection callbacks. It also has a
 * static set backed by a WeakHashMap, so an entry disappears once nothing else refers to it.
 */
package app.status;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import com.google.android.gms.common.api.internal.OnConnectionFailedListener;

public abstract class Listeners {

    private static final Set listeners = Collections.newSetFromMap(new WeakHashMap<>());

    public interface ConnectionCallbacks extends com.google.android.gms.common.api.internal.ConnectionCallbacks {}

    public interface ConnectionFailedListener extends OnConnectionFailedListener {}
}
