/*
 * Annotated Kotlin declaration container that gives its short and fully qualified names and tests
 * a match against a descriptor.
 */
package app.reflect;

import kotlin.reflect.KAnnotatedElement;
import kotlin.reflect.KDeclarationContainer;

public interface Descriptor extends KDeclarationContainer, KAnnotatedElement {

    String getShortName();

    String getFqName();
    
    boolean matchesDescriptor(Object descriptor);
}
