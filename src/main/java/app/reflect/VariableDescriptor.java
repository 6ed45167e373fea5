/*
 * Callable variable descriptor that adds const and lateinit flags.
 */
package app.reflect;

public interface VariableDescriptor extends ReflectCallable {

    interface LocalVariableDescriptor extends FunctionDescriptor {
    }

    boolean isConst();

    boolean isLateinit();
}
