/*
 * Annotated type descriptor with nothing beyond Kotlin annotations.
 */
package app.reflect;

import kotlin.reflect.KAnnotatedElement;

public interface TypeDescriptor extends KAnnotatedElement {
}
