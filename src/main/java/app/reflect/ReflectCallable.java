/*
 * Annotated callable that can be invoked with positional arguments or with a parameter map. It
 * reports its parameters, return type, type parameters, visibility and modifier flags.
 */
package app.reflect;

import kotlin.reflect.KAnnotatedElement;

import java.util.List;
import java.util.Map;

public interface ReflectCallable extends KAnnotatedElement {

    Object call(Object... args);

    Object callBy(Map param);

    List getParameters();

    TypeDescriptor getReturnType();

    List getTypeParameters();

    Visibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();
}
