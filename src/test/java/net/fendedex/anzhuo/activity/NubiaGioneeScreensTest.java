/*
 * Robolectric tests that start each Nbz and Gnz screen, drive it with clicks found by visible text
 * and with picker answers, then compare the files the screen wrote under the fendeDex work folder,
 * or in the packed theme under Download, against the inputs byte for byte. setUp gives every test
 * the fixed storage, the base path and two solid PNGs, red and blue, whose differing bytes show
 * which input landed in which slot. The helpers menu, pick and assertInTurn wrap the repeated
 * steps of opening a menu item, answering the picker and checking an alternating assignment.
 * Native graphics mode makes decoded bitmaps carry real pixel colours, which the wallpaper test
 * reads back.
 */
package net.fendedex.anzhuo.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.blankj.utilcode.util.PathUtils;

import host.Host;
import host.MediaStoreProvider;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Gionee.GnzDesktopIcon;
import net.fendedex.anzhuo.activity.Gionee.GnzTheme;
import net.fendedex.anzhuo.activity.Gionee.GnzWallpaper;
import net.fendedex.anzhuo.activity.Nubia.NbzDesktopIcon;
import net.fendedex.anzhuo.activity.Nubia.NbzSettingIcon;
import net.fendedex.anzhuo.activity.Nubia.NbzTheme;
import net.fendedex.anzhuo.activity.Nubia.NbzWallpaper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static host.Host.entry;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Nubia and Gionee screens: icons and wallpapers written into the theme folders. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NubiaGioneeScreensTest {

    /**
     * A fresh root per test holds the input PNGs, so picked files never carry over from one test
     * to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Root of every work folder the tests check: the external app files path plus /fendeDex.
     */
    private String files;
    private File red;
    private File blue;

    @Before
    public void setUp() throws IOException {
        // Runs before PathUtils is asked for the external path, so that path points into the
        // storage installed for the test.
        Host.installOnFixedStorage();
        files = PathUtils.getExternalAppFilesPath() + "/fendeDex";
        red = png("red.png", Color.RED);
        blue = png("blue.png", Color.BLUE);
    }

    /**
     * The name matters only to the by-name import test, where the file name is read as the target
     * icon name; the returned File is what pick and the byte comparisons use.
     */
    private File png(String name, int color) throws IOException {
        return Host.write(new File(folder.getRoot(), name).getPath(), Host.png(color, 20));
    }

    /**
     * Opens the overflow menu through the view whose text is "ic_menu_more", then taps the item,
     * idling after each tap before the next lookup.
     */
    private static void menu(String item) {
        Host.findByText("ic_menu_more").performClick();
        Host.idle();
        Host.findByText(item).performClick();
        Host.idle();
    }

    /**
     * Paths are handed to the pending pick in argument order, which is the order assertInTurn
     * expects the images to be used in.
     */
    private static void pick(Activity activity, File... picked) {
        String[] paths = new String[picked.length];
        for (int i = 0; i < picked.length; i++) paths[i] = picked[i].getPath();
        Host.pick(activity, paths);
        Host.idle();
    }

    /** Each name gets the picked images in turn, in the order the tabs list them (电话 设置 图库 相机 信息). */
    private static void assertInTurn(String dir, String[] ids, File... images) throws IOException {
        // With the five APPS and two images, i % 2 gives red, blue, red, blue, red; the id is the
        // assertion message, so a failure names the icon.
        for (int i = 0; i < ids.length; i++) {
            assertArrayEquals(ids[i], Files.readAllBytes(images[i % images.length].toPath()),
                    Files.readAllBytes(new File(dir, ids[i] + ".png").toPath()));
        }
    }

    /**
     * Five app ids in tab order, shared by the NbzDesktopIcon and GnzDesktopIcon tests.
     */
    private static final String[] APPS = {"com.android.contacts", "com.android.settings", "com.android.gallery3d",
            "com.android.camera", "com.android.mms"};

    @Test
    public void nubiaDesktopIconsTakeATapPngsInTurnAndPngsByName() throws Exception {
        String icons = files + "/NbzTheme/icons/res/drawable-xxhdpi";
        NbzDesktopIcon activity = Robolectric.buildActivity(NbzDesktopIcon.class).setup().get();
        Host.idle();

        // The batch replace alternates the two picks over APPS, so com.android.settings gets blue
        // here.
        menu("批量替换图标");
        pick(activity, red, blue);
        assertInTurn(icons, APPS, red, blue);

        GridView grid = activity.findViewById(R.id.gridView_list);
        // Grid position 1 is com.android.settings; it held blue after the batch, so finding red
        // afterwards proves the single tap overwrote just that icon.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        pick(activity, red);
        assertArrayEquals(Files.readAllBytes(red.toPath()), Files.readAllBytes(new File(icons, "com.android.settings.png").toPath()));

        // The by-name import takes the target name from the picked file, so the file is named
        // exactly as the expected com.example.app.png.
        File named = png("com.example.app.png", Color.GREEN);
        menu("按文件名导入图标");
        pick(activity, named);
        File copied = new File(icons, "com.example.app.png");
        // The copy is awaited rather than checked at once, because it may finish after the picker
        // answer returns.
        Host.waitFor(copied::exists);
        assertArrayEquals(Files.readAllBytes(named.toPath()), Files.readAllBytes(copied.toPath()));
    }

    @Test
    public void nubiaSettingIconsImportInTurnAndRestoreOnlyOnOk() throws Exception {
        String icons = files + "/NbzTheme/com.android.settings/res/drawable-xxhdpi";
        // Four setting ids and two images: red, blue, red, blue.
        String[] ids = {"ic_settings_wireless", "ic_settings_battery", "ic_settings_bluetooth", "ic_settings_display"};
        NbzSettingIcon activity = Robolectric.buildActivity(NbzSettingIcon.class).setup().get();
        Host.idle();

        menu("批量导入图标");
        pick(activity, red, blue);
        assertInTurn(icons, ids, red, blue);

        // Cancel must leave the imported icons in place; only the later 确定 removes all four.
        menu("恢复默认图标");
        Host.findByText("取消").performClick();
        Host.idle();
        assertTrue(new File(icons, ids[0] + ".png").exists());
        menu("恢复默认图标");
        Host.findByText("确定").performClick();
        Host.idle();
        for (String id : ids) assertFalse(id, new File(icons, id + ".png").exists());
    }

    @Test
    public void nubiaWallpaperGoesToEveryWallpaperAsPng() throws Exception {
        NbzWallpaper activity = Robolectric.buildActivity(NbzWallpaper.class).setup().get();
        Host.findByText("导入壁纸").performClick();
        pick(activity, blue);

        // Both targets end in .jpg, yet the blue input is a PNG, so the check decodes a pixel
        // instead of comparing bytes; any format the decoder reads passes.
        for (String name : new String[]{"default_wallpaper.jpg", "lockscreen_wallpaper.jpg"}) {
            Bitmap wallpaper = BitmapFactory.decodeFile(files + "/NbzTheme/wallpaper/" + name);
            assertEquals(Color.BLUE, wallpaper.getPixel(5, 5));
        }
    }

    /**
     * The shipped description.xml takes the typed name, author and description; the folder goes to
     * Download/爱美化/<name>_NNN.nbz. Import then opens the form for the next theme.
     */
    @Test
    public void nubiaThemeIsCreatedFromItsFolder() throws Exception {
        // Seeds the work folder with one known icon before the screen opens, so the packed theme
        // has content to check.
        Files.createDirectories(new File(files + "/NbzTheme/icons").toPath());
        Files.write(new File(files + "/NbzTheme/icons/com.android.mms.png").toPath(), Files.readAllBytes(red.toPath()));
        NbzTheme activity = Robolectric.buildActivity(NbzTheme.class).setup().get();
        ((EditText) activity.findViewById(R.id.etNameInput)).setText("红色");
        ((EditText) activity.findViewById(R.id.etAuthorInput)).setText("小明");
        ((EditText) activity.findViewById(R.id.etDescriptionInput)).setText("红色的主题");
        Host.findByText("生成主题").performClick();
        View message = activity.findViewById(R.id.linearLayout_message);
        // Packing is awaited through the message layout becoming visible, not through the output
        // file.
        Host.waitFor(() -> message.getVisibility() == View.VISIBLE);

        // Exactly one output: the typed name, an underscore, three digits and .nbz.
        File[] out = new File(MediaStoreProvider.root(), "Download/爱美化").listFiles();
        assertEquals(1, out.length);
        assertTrue(out[0].getName(), out[0].getName().matches("红色_\\d{3}\\.nbz"));
        String description = new String(entry(out[0], "description.xml"), StandardCharsets.UTF_8);
        for (String node : new String[]{"<title>红色</title>", "<title_cn>红色</title_cn>", "<author>小明</author>", "<description>红色的主题 - 努比亚主题由爱美化制作</description>"}) {
            assertTrue(description, description.contains(node));
        }
        // The icons entry is itself a zip; it is written to a file so entry can open it.
        File icons = new File(folder.getRoot(), "icons.zip");
        Files.write(icons.toPath(), entry(out[0], "icons"));
        assertArrayEquals(Files.readAllBytes(red.toPath()), entry(icons, "com.android.mms.png"));

        // After 导入主题 the form is enabled again for another theme.
        Host.findByText("导入主题").performClick();
        assertTrue(Host.findByText("生成主题").isEnabled());
        assertTrue(activity.findViewById(R.id.etNameInput).isEnabled());
    }

    /** A .gnz chosen in the file chooser fills the form; export packs the folder with the form's theme.properties, named after the name field. */
    @Test
    public void gioneeThemeIsImportedAndExportedAgain() throws Exception {
        // theme.properties maps zh_CN to the name field, discript to the description and author to
        // the author; one icon shows the folder is carried through export.
        File download = new File(MediaStoreProvider.root(), "Download");
        Host.write(download + "/金色.gnz", Host.zip("theme.properties", "zh_CN=金色主题\ndiscript=金色的描述\nauthor=小明\n",
                "Icon/res/drawable/com.android.mms.png", Files.readAllBytes(red.toPath())));
        GnzTheme activity = Robolectric.buildActivity(GnzTheme.class).setup().get();
        // Walks the file chooser: the import action, the Download folder, then the file.
        for (String text : new String[]{"导入主题", "Download/", "金色.gnz"}) {
            Host.findByText(text).performClick();
            Host.idle();
        }
        EditText name = activity.findViewById(R.id.editThemeName);
        // The form fills asynchronously, so the name is awaited before the other fields are read.
        Host.waitFor(() -> name.getText().toString().equals("金色主题"));
        assertEquals("小明", ((EditText) activity.findViewById(R.id.editThemeAuthor)).getText().toString());
        assertEquals("金色的描述", ((EditText) activity.findViewById(R.id.editThemeDescription)).getText().toString());

        // The name is changed so the export name and the written zh_CN must come from the field,
        // not from the imported file.
        name.setText("金色主题二");
        Host.findByText("导出主题").performClick();
        File saved = new File(download, "爱美化");
        // Waits until Download/爱美化 exists and files/GnzTheme.gnz is absent, and only then reads
        // the result.
        Host.waitFor(() -> saved.isDirectory() && !new File(files + "/GnzTheme.gnz").exists());
        File gnz = saved.listFiles()[0];
        assertTrue(gnz.getName(), gnz.getName().matches("金色主题二_\\d{3}\\.gnz"));
        String properties = new String(entry(gnz, "theme.properties"), StandardCharsets.UTF_8);
        assertTrue(properties, properties.contains("zh_CN=金色主题二"));
        assertArrayEquals(Files.readAllBytes(red.toPath()), entry(gnz, "Icon/res/drawable/com.android.mms.png"));
    }

    @Test
    public void gioneeDesktopIconsTakePngsInTurnForSystemAndUserApps() throws Exception {
        // AppUser.xml lists one user app; it follows the five system apps as index 5, and 5 % 2 =
        // 1 gives it blue.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "AppUser.xml").toPath(),
                "<Data><Item Name=\"应用\" ID=\"com.example.app\"/></Data>".getBytes(StandardCharsets.UTF_8));
        GnzDesktopIcon activity = Robolectric.buildActivity(GnzDesktopIcon.class).setup().get();
        Host.findByText("添加").performClick();
        pick(activity, red, blue);

        String icons = files + "/GnzTheme/Icon/res/drawable";
        assertInTurn(icons, APPS, red, blue);
        assertArrayEquals(Files.readAllBytes(blue.toPath()), Files.readAllBytes(new File(icons, "com.example.app.png").toPath()));
    }

    @Test
    public void gioneeWallpaperTapReplacesAndLongPressDeletes() throws Exception {
        GnzWallpaper activity = Robolectric.buildActivity(GnzWallpaper.class).setup().get();
        Host.idle();
        GridView grid = activity.findViewById(R.id.wallpaperGrid);
        // Grid position 1 is this home wallpaper file.
        File home = new File(files + "/GnzTheme/Wallpaper/default_wallpaper.jpg");

        grid.performItemClick(grid.getChildAt(1), 1, 0);
        pick(activity, red);
        assertArrayEquals(Files.readAllBytes(red.toPath()), Files.readAllBytes(home.toPath()));

        // The listener is invoked directly on the same position; the long press deletes the file
        // the tap had written.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 0);
        assertFalse(home.exists());
    }
}
