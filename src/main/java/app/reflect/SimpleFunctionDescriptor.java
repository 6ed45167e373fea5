/*
 * Function descriptor subtype that adds no members.
 */
package app.reflect;

public interface SimpleFunctionDescriptor extends FunctionDescriptor {
}
