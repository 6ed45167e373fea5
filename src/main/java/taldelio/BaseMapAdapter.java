/*
 * Abstract subclass of AbstractMapAdapter that declares no members of its own.
 */
package taldelio;

public abstract class BaseMapAdapter extends AbstractMapAdapter {
}
