/*
 * Robolectric tests that drive the FileExplorer activity over a fresh temporary folder holding a
 * folder "sub" and the files a.txt and b.txt, then check both the screen and the real files on
 * disk. Before each test, setUp prepares Host, builds the folder and starts the activity on it.
 * Tests act by tapping shown labels, long-pressing entries and answering dialogs through the
 * helpers. Where the explorer copies, moves or deletes, the test polls the disk with Host.waitFor
 * and does not assert at once.
 */
package net.fendedex.anzhuo.activity.Tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import host.Host;

import net.fendedex.anzhuo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static host.Host.find;
import static host.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The file explorer's jobs, each through FileExplorer on a folder the test makes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileExplorerTest {

    /**
     * Made again for every test; the tests check the files under it, so they never share state.
     */
    private File root;
    private FileExplorer explorer;

    /**
     * Host is set up before the activity is built, and idling after setup lets the first listing
     * settle, so tests can find a.txt at once.
     */
    @Before
    public void setUp() throws IOException {
        Host.install();
        Host.androidMimeTypes();
        root = Files.createTempDirectory("explorer").toFile();
        new File(root, "sub").mkdir();
        write(new File(root, "a.txt"), "a");
        write(new File(root, "b.txt"), "b");
        // The folderPath extra carries the root; path() later expects this exact string back in
        // the path label.
        explorer = Robolectric.buildActivity(FileExplorer.class,
                new Intent(RuntimeEnvironment.getApplication(), FileExplorer.class).putExtra("folderPath", root.getPath())).setup().get();
        Host.idle();
    }

    private static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes a square PNG of the given side, filled solid blue; the image test uses sides of 64
     * and 32, so the width after a replace shows which picture is on disk.
     */
    private static void png(File file, int size) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static View shown(String text) {
        View view = Host.findByText(text);
        assertNotNull("nothing shows " + text, view);
        return view;
    }

    private static void longPress(String text) {
        Host.tap(shown(text), true);
        Host.idle();
    }

    private String path() {
        return ((TextView) explorer.findViewById(R.id.path_label)).getText().toString();
    }

    /** The dialog's text field gets the name, then OK. */
    private static void answer(String name) {
        // The dialog is taken to be the last window Host lists, and its first EditText gets the
        // name.
        List<View> roots = Host.windows();
        EditText input = find(roots.get(roots.size() - 1), EditText.class);
        input.setText(name);
        tap("确定");
    }

    @Test
    public void opensASubfolderAndBackWalksUpThenCloses() throws IOException {
        write(new File(root, "sub/inner.txt"), "x");
        // The path label starts at the folder passed in the intent.
        assertEquals(root.getPath(), path());
        tap("sub");
        assertEquals(new File(root, "sub").getPath(), path());
        assertNotNull(Host.findByText("inner.txt"));
        // The first back walks up from sub to the root; the second, at the root, finishes the
        // activity.
        explorer.onBackPressed();
        Host.idle();
        assertEquals(root.getPath(), path());
        assertNotNull(Host.findByText("a.txt"));
        explorer.onBackPressed();
        assertTrue(explorer.isFinishing());
    }

    @Test
    public void selectsOneSeveralAllAndBackLeavesSelection() {
        longPress("a.txt");
        assertNotNull("rename offered for one", Host.findByText("重命名"));
        // Once one entry is selected, a plain tap adds another, and with two selected the rename
        // entry goes away.
        tap("b.txt");
        assertNull("rename only for one", Host.findByText("重命名"));
        assertNotNull(Host.findByText("全选"));
        tap("全选");
        assertNull("all are selected", Host.findByText("全选"));
        // Back with a selection only clears it: the activity stays, the copy entry goes and the
        // new-folder entry is back.
        explorer.onBackPressed();
        Host.idle();
        assertFalse(explorer.isFinishing());
        assertNull(Host.findByText("复制"));
        assertNotNull(Host.findByText("新建文件夹"));
    }

    @Test
    public void copyAndCutPasteIntoAnotherFolder() {
        longPress("a.txt");
        tap("复制");
        // Paste is not offered in the folder the copy came from, only after moving into sub.
        assertNull("no paste into the folder copied from", Host.findByText("粘贴"));
        tap("sub");
        tap("粘贴");
        // Copy keeps a.txt in the root, while the cut below leaves b.txt only in sub.
        Host.waitFor(() -> new File(root, "sub/a.txt").exists());
        assertTrue(new File(root, "sub/a.txt").exists());
        assertTrue(new File(root, "a.txt").exists());

        explorer.onBackPressed();
        Host.idle();
        longPress("b.txt");
        tap("剪切");
        tap("sub");
        tap("粘贴");
        Host.waitFor(() -> !new File(root, "b.txt").exists());
        assertTrue(new File(root, "sub/b.txt").exists());
        assertFalse(new File(root, "b.txt").exists());
    }

    @Test
    public void deletesRenamesAndMakesAFolder() {
        longPress("a.txt");
        tap("删除");
        tap("确定");
        Host.waitFor(() -> !new File(root, "a.txt").exists());
        assertFalse(new File(root, "a.txt").exists());

        longPress("b.txt");
        tap("重命名");
        answer("c.txt");
        assertTrue(new File(root, "c.txt").exists());
        assertNotNull(Host.findByText("c.txt"));

        tap("新建文件夹");
        answer("made");
        assertTrue(new File(root, "made").isDirectory());
        assertNotNull(Host.findByText("made"));
    }

    @Test
    public void anImageOpensItsPreviewAndIsReplaced() throws IOException {
        File image = new File(root, "icon.png");
        png(image, 64);
        // other.png sits beside the root, not in it, so it never shows in the listing and is only
        // handed over through Host.pick.
        File other = new File(root.getParentFile(), "other.png");
        png(other, 32);
        // icon.png was written after the root was listed, so entering sub and backing out lists
        // the root again before it is tapped.
        tap("sub");
        explorer.onBackPressed();
        Host.idle();
        tap("icon.png");
        assertNotNull(Host.findByText("尺寸：64x64"));
        tap("替换");
        Host.pick(explorer, other.getPath());
        Host.idle();
        // A width of 32 shows that icon.png now holds the contents of other.png.
        assertEquals(32, BitmapFactory.decodeFile(image.getPath()).getWidth());
    }

    @Test
    public void anXmlFileOpensInTheEditorOrTheColourList() throws IOException {
        File xml = new File(root, "colors.xml");
        // One colour has eight hex digits and one has six; the parser shows each with its name.
        write(xml, "<resources>\n<color name=\"accent\">#FF4F46E5</color>\n<color name=\"text\">#212121</color>\n</resources>\n");
        tap("sub");
        explorer.onBackPressed();
        Host.idle();

        tap("colors.xml");
        tap("解析颜色");
        // The parse action starts ColorParser by intent; the test builds that activity itself from
        // the recorded intent.
        Intent parse = shadowOf(explorer).getNextStartedActivity();
        Activity parser = Robolectric.buildActivity(ColorParser.class, parse).setup().get();
        Host.idle();
        assertNotNull(Host.findByText("accent  #FF4F46E5"));
        TextView text = (TextView) Host.findByText("text  #212121");
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        parser.finish();

        tap("colors.xml");
        tap("编辑源码");
        // The edit action likewise starts CodeEditor, built here from the intent the explorer
        // sent.
        Intent edit = shadowOf(explorer).getNextStartedActivity();
        CodeEditor editor = Robolectric.buildActivity(CodeEditor.class, edit).setup().get();
        Host.idle();
        io.github.rosemoe.sora.widget.CodeEditor field = editor.findViewById(R.id.resultEditor);
        assertTrue(field.getText().toString().contains("accent"));
        field.setText("<resources/>");
        // a failed write keeps the editor open with the edits
        assertTrue(xml.delete() && xml.mkdir());
        tap("保存");
        assertFalse(editor.isFinishing());
        // With the folder removed, the second save can write a file, so the editor finishes and
        // the file holds the edited text.
        assertTrue(xml.delete());
        tap("保存");
        assertTrue(editor.isFinishing());
        assertEquals("<resources/>", new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8));
    }
}
