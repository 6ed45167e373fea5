/*
 * Variable descriptor read without a receiver, usable as a zero-argument function.
 */
package app.reflect;

import kotlin.jvm.functions.Function0;

public interface ValueGetter extends VariableDescriptor, Function0 {

    Object get();
}
