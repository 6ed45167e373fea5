/*
 * True when a non-null dialog button layout has at least one visible button or a visible checkbox
 * prompt; a null layout yields false.
 */
package dialog;

import com.afollestad.materialdialogs.internal.button.DialogActionButtonLayout;

import views.ViewExtensions;

public abstract class DialogButtonLayoutHelper {

  public static final boolean hasButtonsOrPrompt(
      DialogActionButtonLayout dialogActionButtonLayout) {
    if (dialogActionButtonLayout == null) {
      return false;
    }

    return ((dialogActionButtonLayout.getVisibleButtons().length == 0)
        ? false
        : true) || ViewExtensions.isVisible((dialogActionButtonLayout.getCheckBoxPrompt()));
  }
}
