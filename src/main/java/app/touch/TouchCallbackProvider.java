/*
 * Supplies a TouchCallback and accepts a ChildLinkageEvent listener.
 */
package app.touch;

public interface TouchCallbackProvider {

    public TouchCallback getCallback();

    public void setChildLinkageEvent(ChildLinkageEvent listener);

}
