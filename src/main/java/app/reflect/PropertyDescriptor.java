package app.reflect;

import app.functions.Function2;

/**
 * A delegated property that also exposes a setter descriptor.
 */
public interface PropertyDescriptor extends DelegatedProperty, VariableDescriptor {

    PropertySetterDescriptor getSetter();

    interface PropertySetterDescriptor extends SimpleFunctionDescriptor, Function2 {
    }
}
