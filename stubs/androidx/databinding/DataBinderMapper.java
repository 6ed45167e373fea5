/*
 * Stand-in for the data-binding runtime's DataBinderMapper (androidx.databinding:databinding-runtime),
 * which no registry here serves: the base of the generated layout-to-binding mappers. Nothing in the
 * app looks a binding up, so it has no members.
 */
package androidx.databinding;

public abstract class DataBinderMapper {
}
