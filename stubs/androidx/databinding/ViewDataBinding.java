/*
 * Stand-in for the data-binding runtime's ViewDataBinding (androidx.databinding:databinding-runtime),
 * which no registry here serves: the type a mapper returns for a bound layout. No layout binds.
 */
package androidx.databinding;

public abstract class ViewDataBinding {
}
