package app.status;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import connection.ConnectionCallbacksBase;
import connection.ConnectionFailedBase;

public abstract class Listeners {

    /**
     * Backed by a WeakHashMap, so members held only here can be garbage collected.
     */
    private static final Set listeners = Collections.newSetFromMap(new WeakHashMap<>());

    public interface ConnectionCallbacks extends ConnectionCallbacksBase {}

    public interface ConnectionFailedListener extends ConnectionFailedBase {}
}
