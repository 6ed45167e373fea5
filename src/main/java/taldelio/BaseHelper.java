/*
 * Abstract subclass of AbstractHelper that declares no members of its own.
 */
package taldelio;

public abstract class BaseHelper extends AbstractHelper {
}
