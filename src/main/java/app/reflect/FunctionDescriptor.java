/*
 * Callable Kotlin function descriptor that reports external, infix, inline, operator and suspend
 * flags.
 */
package app.reflect;

import kotlin.Function;

public interface FunctionDescriptor extends ReflectCallable, Function {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
