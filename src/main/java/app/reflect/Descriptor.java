package app.reflect;

/**
 * A named element that also contains other elements, exposing both short and fully qualified
 * names.
 */
public interface Descriptor extends ReflectContainer, ReflectElement {

    String getShortName();

    String getFqName();
    
    boolean matchesDescriptor(Object descriptor);
}
