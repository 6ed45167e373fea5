/*
 * Keeps a table of color ints keyed by small integer ids and pushes each change to registered code
 * editors. The constructor stores the dark flag and then fills ids 1 to 64 with built-in defaults,
 * several of which depend on that flag. Editors register through addEditor, which holds only weak
 * references, and each setColor call that changes a value notifies every editor that is still
 * reachable. A light-mode instance is created when the class loads and is returned by getInstance;
 * subclasses can pass true to the protected constructor to get the dark defaults.
 */
package editor.colors;

import android.util.SparseIntArray;

import androidx.core.view.ViewCompat;

import io.github.rosemoe.sora.widget.CodeEditor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class EditorColors {
    /**
     * Created eagerly with dark set to false and never reassigned, so getInstance always returns
     * this light-mode instance.
     */
    private static EditorColors instance = new EditorColors();
    /**
     * An id that was never stored reads back as 0 from SparseIntArray.get, which is the same value
     * some defaults assign explicitly.
     */
    protected final SparseIntArray colors = new SparseIntArray();
    /**
     * Holds WeakReference objects to CodeEditor instances, so registering an editor does not keep
     * it alive; references that have been cleared are removed later, during setColor.
     */
    private final List listeners = new ArrayList();
    private final boolean dark;

    /**
     * The public no-argument constructor always builds a light-mode table.
     */
    public EditorColors() {
        this(false);
    }

    /**
     * dark must be assigned before resetDefaults runs, because applyDefaultColor reads isDark().
     * The listeners list already exists from its field initializer, so the initial setColor calls
     * notify nobody.
     */
    protected EditorColors(boolean dark) {
        this.dark = dark;
        resetDefaults();
    }

    /**
     * Writes the built-in default for one id through setColor, so a reset also notifies editors
     * for each id whose value actually changes. Ids 32, 33, 34 and 61 have no case and keep
     * whatever value they hold. On a fresh table, the ids whose default is 0 (13, 18, 30 and 57)
     * are never stored, because setColor already reads 0 and returns early.
     */
    private void applyDefaultColor(int i) {
        int defaultColor;
        int color = this.colors.get(i);
        switch (i) {
            case 1:
            case 3:
                defaultColor = -286331154;
                color = defaultColor;
                setColor(i, color);
                break;
            case 2:
            case 45:
                defaultColor = -11513776;
                color = defaultColor;
                setColor(i, color);
                break;
            case 4:
            case 17:
            case 19:
            case 20:
            case 63:
                // Ids 4, 17, 19, 20 and 63 share one default that depends on the theme flag.
                color = isDark() ? -14606047 : -1;
                setColor(i, color);
                break;
            case 5:
            case 64:
                defaultColor = -13421773;
                color = defaultColor;
                setColor(i, color);
                break;
            case 6:
            case 52:
                defaultColor = 759124405;
                color = defaultColor;
                setColor(i, color);
                break;
            case 7:
                defaultColor = -581734914;
                color = defaultColor;
                setColor(i, color);
                break;
            case 8:
                defaultColor = -11309570;
                color = defaultColor;
                setColor(i, color);
                break;
            case 9:
                defaultColor = 268435456;
                color = defaultColor;
                setColor(i, color);
                break;
            case 10:
                // ViewCompat.MEASURED_STATE_MASK is used here only as an int; its bit pattern
                // 0xFF000000 reads as fully opaque black when treated as a color.
                defaultColor = ViewCompat.MEASURED_STATE_MASK;
                color = defaultColor;
                setColor(i, color);
                break;
            case 11:
                defaultColor = -2565928;
                color = defaultColor;
                setColor(i, color);
                break;
            case 12:
                defaultColor = -14210774;
                color = defaultColor;
                setColor(i, color);
                break;
            case 13:
            case 18:
            case 30:
            case 57:
                defaultColor = 0;
                color = defaultColor;
                setColor(i, color);
                break;
            case 14:
                defaultColor = -2236963;
                color = defaultColor;
                setColor(i, color);
                break;
            case 15:
            case 38:
                defaultColor = -6710887;
                color = defaultColor;
                setColor(i, color);
                break;
            case 16:
            case 39:
                defaultColor = -587202560;
                color = defaultColor;
                setColor(i, color);
                break;
            case 21:
                defaultColor = -14575885;
                color = defaultColor;
                setColor(i, color);
                break;
            case 22:
                defaultColor = -5723992;
                color = defaultColor;
                setColor(i, color);
                break;
            case 23:
                defaultColor = -16750890;
                color = defaultColor;
                setColor(i, color);
                break;
            case 24:
                defaultColor = -16744320;
                color = defaultColor;
                setColor(i, color);
                break;
            case 25:
                defaultColor = -11243910;
                color = defaultColor;
                setColor(i, color);
                break;
            case 26:
            case 28:
            case 59:
                defaultColor = -16537100;
                color = defaultColor;
                setColor(i, color);
                break;
            case 27:
                defaultColor = -2080517;
                color = defaultColor;
                setColor(i, color);
                break;
            case 29:
                defaultColor = -256;
                color = defaultColor;
                setColor(i, color);
                break;
            case 31:
                defaultColor = -288568116;
                color = defaultColor;
                setColor(i, color);
                break;
            case 35:
                defaultColor = -1426128896;
                color = defaultColor;
                setColor(i, color);
                break;
            case 36:
                defaultColor = -1426067200;
                color = defaultColor;
                setColor(i, color);
                break;
            case 37:
                defaultColor = 1711341329;
                color = defaultColor;
                setColor(i, color);
                break;
            case 40:
                defaultColor = -12627531;
                color = defaultColor;
                setColor(i, color);
                break;
            case 41:
                defaultColor = 486539264;
                color = defaultColor;
                setColor(i, color);
                break;
            case 42:
            case 43:
            case 50:
                color = isDark() ? -1 : ViewCompat.MEASURED_STATE_MASK;
                setColor(i, color);
                break;
            case 44:
                defaultColor = -1118482;
                color = defaultColor;
                setColor(i, color);
                break;
            case 46:
                defaultColor = 1725816285;
                color = defaultColor;
                setColor(i, color);
                break;
            case 47:
                defaultColor = -1428300323;
                color = defaultColor;
                setColor(i, color);
                break;
            case 48:
                defaultColor = -3355444;
                color = defaultColor;
                setColor(i, color);
                break;
            case 49:
                // In dark mode, ids 49, 55 and 58 all take -1118482, the value that id 44 gets in
                // either mode.
                if (!isDark()) {
                    defaultColor = 486539264;
                    color = defaultColor;
                } else {
                    color = -1118482;
                }
                setColor(i, color);
                break;
            case 51:
                // Id 51 swaps the two values that id 49 uses: 486539264 in dark mode and -1118482
                // in light mode.
                defaultColor = isDark() ? 486539264 : -1118482;
                color = defaultColor;
                setColor(i, color);
                break;
            case 53:
            case 60:
                color = isDark() ? -14606047 : -65794;
                setColor(i, color);
                break;
            case 54:
                defaultColor = isDark() ? -657931 : -12434878;
                color = defaultColor;
                setColor(i, color);
                break;
            case 55:
                if (!isDark()) {
                    defaultColor = -10395295;
                    color = defaultColor;
                } else {
                    color = -1118482;
                }
                setColor(i, color);
                break;
            case 56:
                defaultColor = -12409355;
                color = defaultColor;
                setColor(i, color);
                break;
            case 58:
                if (!isDark()) {
                    defaultColor = ViewCompat.MEASURED_STATE_MASK;
                    color = defaultColor;
                } else {
                    color = -1118482;
                }
                setColor(i, color);
                break;
            case 62:
                defaultColor = isDark() ? -1712394514 : -1728053248;
                color = defaultColor;
                setColor(i, color);
                break;
        }
    }

    /**
     * Returns the instance built when the class loaded, not a new one.
     */
    public static EditorColors getInstance() {
        return instance;
    }

    public void resetDefaults() {
        // Ids run from 1 to 64 inclusive. An id outside that range that was stored through
        // setColor keeps its value across a reset.
        for (int i = 1; i <= 64; i++) {
            applyDefaultColor(i);
        }
    }

    /**
     * Rejects null and ignores an editor already registered (compared by identity).
     * onColorFullUpdate() is called only on first registration.
     */
    public void addEditor(CodeEditor codeEditor) {
        Objects.requireNonNull(codeEditor);
        // A cleared reference returns null from get() and so never matches the editor, which
        // requireNonNull has already checked is not null.
        for (WeakReference weakReference : (List<WeakReference>) this.listeners) {
            if (weakReference.get() == codeEditor) {
                return;
            }
        }
        this.listeners.add(new WeakReference(codeEditor));
        // The editor is added before this callback runs, so if the callback calls setColor, this
        // editor also receives onColorUpdated.
        codeEditor.onColorFullUpdate();
    }

    /**
     * Removes only the first reference that points at the editor, compared by identity; an editor
     * that was never registered changes nothing. Passing null removes the first cleared reference,
     * since get() returns null for it.
     */
    public void removeEditor(CodeEditor codeEditor) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            if (((WeakReference) it.next()).get() == codeEditor) {
                it.remove();
                return;
            }
        }
    }

    /**
     * Returns 0 for any id that was never stored, including ids that have no default case.
     */
    public int getColor(int i) {
        return this.colors.get(i);
    }

    /**
     * Fixed at construction, so a different theme needs a different instance.
     */
    public boolean isDark() {
        return this.dark;
    }

    /**
     * Does nothing when the value is unchanged, so editors get no redundant onColorUpdated calls.
     * On a change, each live editor receives onColorUpdated with the id, and cleared references are
     * dropped in the same pass.
     */
    public void setColor(int i, int color) {
        if (getColor(i) == color) {
            return;
        }
        // The table is updated before the loop, so an editor that calls getColor(i) inside
        // onColorUpdated sees the new value.
        this.colors.put(i, color);
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            CodeEditor codeEditor = (CodeEditor) ((WeakReference) it.next()).get();
            if (codeEditor == null) {
                // Removing through the iterator lets the loop drop cleared references without a
                // ConcurrentModificationException.
                it.remove();
            } else {
                codeEditor.onColorUpdated(i);
            }
        }
    }
}
