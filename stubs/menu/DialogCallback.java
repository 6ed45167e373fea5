/*
 * Stand-in for XUI's AdapterItem (com.xuexiang.xui), which no registry here serves: one entry of
 * a ChoiceDialog popup list, shown by its title.
 */
package menu;

public class DialogCallback {

    final CharSequence title;

    public DialogCallback(CharSequence title) {
        this.title = title;
    }
}
