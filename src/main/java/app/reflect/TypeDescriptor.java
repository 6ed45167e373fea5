package app.reflect;

/**
 * Marker type for descriptors of types, returned by getReturnType.
 */
public interface TypeDescriptor extends ReflectElement {
}
