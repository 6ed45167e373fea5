/*
 * Chooses which kind of underline is drawn, with NONE for no underline.
 */
package app.editor.decoration;

public enum UnderlineStyle {
    NONE,
    LINE,
    DOUBLE_LINE,
    WAVY_LINE
}
