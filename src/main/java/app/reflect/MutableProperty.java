/*
 * Variable descriptor that can set a value on a receiver and also acts as a two-argument Kotlin
 * function.
 */
package app.reflect;

import kotlin.jvm.functions.Function2;

public interface MutableProperty extends VariableDescriptor, Function2 {

    Object set(Object obj, Object value);

    SetterAccessor getGetter();

    interface SetterAccessor extends VariableDescriptor.LocalVariableDescriptor, Function2 {
    }
}
