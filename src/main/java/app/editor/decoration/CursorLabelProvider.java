/*
 * Supplies a text label built from a code editor's current state.
 */
package app.editor.decoration;

import io.github.rosemoe.sora.widget.CodeEditor;

public interface CursorLabelProvider {
    String getLabel(CodeEditor editor);
}
