/*
 * Concrete subclass of AbstractFileFilter that declares no members.
 */
package app.io;

public class SimpleNameFilter extends AbstractFileFilter {
}
