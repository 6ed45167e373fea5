/*
 * A property that is read from a receiver object, exposes its delegate and getter accessor, and
 * also acts as a one-argument Kotlin function.
 */
package app.reflect;

import kotlin.jvm.functions.Function1;

public interface DelegatedProperty extends VariableDescriptor, Function1 {

    Object getDelegate(Object obj);

    Object get(Object obj);

    GetterAccessor getGetter();

    interface GetterAccessor extends VariableDescriptor.LocalVariableDescriptor, Function1 {
    }
}
