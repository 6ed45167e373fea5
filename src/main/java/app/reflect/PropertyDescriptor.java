/*
 * Delegated property that also exposes a setter descriptor, which is itself a two-argument
 * function.
 */
package app.reflect;

import kotlin.jvm.functions.Function2;

public interface PropertyDescriptor extends DelegatedProperty, VariableDescriptor {

    PropertySetterDescriptor getSetter();

    interface PropertySetterDescriptor extends SimpleFunctionDescriptor, Function2 {
    }
}
