/*
 * Robolectric tests that drive the Xiaomi theme screens end to end and check the bytes they write.
 * Each test builds its inputs under the app cache: solid-colour PNGs, nested zip archives shaped
 * as .mtz themes, and TTFs read from the host system. It then launches one activity, taps controls
 * by their text, hands files over through Host.pick, and waits until the screen shows its result.
 * Assertions read either the MtzTheme work folder directly or the .mtz and extract folders that
 * appear in the download folder. The helpers locate grid cells inside ViewPager pages and insist
 * that exactly one output matches.
 */
package net.fendedex.anzhuo.activity.Xiaomi;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.PathUtils;

import app.theme.FileSaver;
import app.theme.MiuiIconThemeWriter;
import host.Host;
import host.MediaStoreProvider;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.adapter.ViewPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static host.Host.entry;
import static host.Host.iconPack;
import static host.Host.png;
import static host.Host.read;
import static host.Host.tap;
import static host.Host.write;
import static host.Host.zip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The Xiaomi screens on the .mtz work folder fendeDex/MtzTheme, with inputs the tests make. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XiaomiScreensTest {

    /**
     * Three PNGs of different colours have different bytes, so an assertArrayEquals on any written
     * file shows which input ended up there.
     */
    private byte[] RED, BLUE, GREEN;
    /**
     * mtz is the work folder root, icons and systemui are its xxhdpi drawable folders, and inputs
     * is where the tests put their own source files.
     */
    private String mtz, icons, systemui, inputs;
    /**
     * Folder under the MediaStore root where extracts and generated themes land; the font test
     * expects it not to exist while nothing has been saved.
     */
    private File download;

    @Before
    public void mountStorage() {
        // Comes first, so every path below is taken only after storage for this test is in place.
        Host.installOnFixedStorage();
        RED = png(Color.RED);
        BLUE = png(Color.BLUE);
        GREEN = png(Color.GREEN);
        // The screens write their parts here, and the assertions read the results straight from
        // these folders.
        mtz = PathUtils.getExternalAppFilesPath() + "/fendeDex/MtzTheme";
        icons = mtz + "/icons/res/drawable-xxhdpi";
        systemui = mtz + "/com.android.systemui/res/drawable-xxhdpi";
        // Inputs sit in the cache dir, away from the work folder and from download, so they are
        // never counted by extracted or saved.
        inputs = RuntimeEnvironment.getApplication().getCacheDir() + "/inputs";
        download = new File(MediaStoreProvider.root(), FileSaver.getDownloadPath());
    }

    /**
     * Writes data to inputs/name and returns the path string that Host.pick expects; for example,
     * input("red.png", RED) gives ".../cache/inputs/red.png".
     */
    private String input(String name, byte[] data) throws IOException {
        return write(new File(inputs, name).getPath(), data).getPath();
    }

    /**
     * Idles first so the grid has laid out its cells, then scans only the child views that exist.
     * The child index is used as the item position, which matches while the grid shows from its
     * first item. If no label matches, an AssertionError fails the test.
     */
    private static void tapCell(GridView grid, String label) {
        Host.idle();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // contentEquals compares by characters, so a label held as any CharSequence, not only
            // a String, still matches.
            if (label.contentEquals(((TextView) cell.findViewById(R.id.label)).getText())) {
                grid.performItemClick(cell, i, 0);
                return;
            }
        }
        throw new AssertionError("no cell " + label);
    }

    /**
     * Finds the fragment at index in the pager's adapter and looks up the grid inside that
     * fragment's view. getView() returns null until the fragment has made its view, so this is
     * called only after the activity is set up.
     */
    private static GridView page(Activity screen, int pager, int index, int grid) {
        ViewPager viewPager = screen.findViewById(pager);
        return ((ViewPagerAdapter) viewPager.getAdapter()).getItem(index).getView().findViewById(grid);
    }

    /** The only folder the extract wrote, Download/爱美化/<theme>_NNN. */
    private File extracted(String theme) {
        // listFiles returns null when download is missing, which would fail here before the count
        // is checked.
        File[] out = download.listFiles();
        assertNotNull(out);
        assertEquals(1, out.length);
        // The name must be the theme, an underscore and one to three digits: 蓝_7 and 蓝_123 pass,
        // while 蓝_1234 or 蓝.mtz fail, and the message shows the actual name.
        assertTrue(out[0].getName(), out[0].getName().matches(theme + "_\\d{1,3}"));
        return out[0];
    }

    /** The only theme Download/爱美化 holds under the title, <title>_NNN.mtz. */
    private File saved(String title) {
        // The filter ignores every other file, so a test that saves several themes can fetch each
        // one: saved("Serif") matches Serif_42.mtz but not 无衬线_42.mtz.
        File[] out = download.listFiles((dir, name) -> name.matches(title + "_\\d{1,3}\\.mtz"));
        assertNotNull(out);
        assertEquals(1, out.length);
        return out[0];
    }

    @Test
    public void extractSavesEachPartOfTheMtzToItsFolder() throws Exception {
        // A real font from the host gives valid TTF bytes without adding a font to the test
        // resources.
        byte[] ttf = read("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        // zip takes name and bytes pairs. The icons and com.android.systemui entries are
        // themselves zip archives, while the wallpaper and font are plain entries.
        String theme = input("蓝.mtz", zip(
                "icons", zip("res/drawable-xxhdpi/com.android.mms.png", RED, "fancy_icons/com.android.camera/0.png", GREEN),
                "com.android.systemui", zip("res/drawable-xxhdpi/stat_sys_wifi_signal_0.png", BLUE,
                        "res/drawable-xxhdpi/stat_sys_alarm.png", GREEN, "res/drawable-xxhdpi/stat_sys_battery.png", RED),
                "wallpaper/default_wallpaper.jpg", GREEN,
                "fonts/Roboto-Regular.ttf", ttf));
        // The button text opens the picker, pick delivers the path, and the result layout turning
        // visible marks the end of the extract.
        MtzExtract screen = Robolectric.buildActivity(MtzExtract.class).setup().get();
        tap("选择MTZ主题文件");
        Host.pick(screen, theme);
        View result = screen.findViewById(R.id.layout_result);
        Host.waitFor(() -> result.getVisibility() == View.VISIBLE);

        // Each part goes to its own folder: static icons to 图标_静态, fancy_icons to 图标_动态 with the
        // app subfolder kept, and the WiFi, other and battery status icons to three separate
        // folders. The wallpaper goes to 壁纸 and the font to 字体.
        File out = extracted("蓝");
        assertArrayEquals(RED, read(out + "/图标_静态/com.android.mms.png"));
        assertArrayEquals(GREEN, read(out + "/图标_动态/com.android.camera/0.png"));
        assertArrayEquals(BLUE, read(out + "/状态栏_WiFi/stat_sys_wifi_signal_0.png"));
        assertArrayEquals(GREEN, read(out + "/状态栏_其它图标/stat_sys_alarm.png"));
        assertArrayEquals(RED, read(out + "/状态栏_电量/stat_sys_battery.png"));
        assertArrayEquals(GREEN, read(out + "/壁纸/default_wallpaper.jpg"));
        assertArrayEquals(ttf, read(out + "/字体/Roboto-Regular.ttf"));
    }

    /** A theme without static icons still has its other parts extracted. */
    @Test
    public void extractGoesOnWhenTheMtzHasNoIcons() throws Exception {
        // Only a lock wallpaper and no icons entry, so the icon step has nothing to read.
        String theme = input("绿.mtz", zip("wallpaper/default_lock_wallpaper.jpg", GREEN));
        MtzExtract screen = Robolectric.buildActivity(MtzExtract.class).setup().get();
        tap("选择MTZ主题文件");
        Host.pick(screen, theme);
        View result = screen.findViewById(R.id.layout_result);
        Host.waitFor(() -> result.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, result.getVisibility());
        assertArrayEquals(GREEN, read(extracted("绿") + "/壁纸/default_lock_wallpaper.jpg"));
    }

    @Test
    public void desktopIconsTakeATappedCellPngsInTurnAndPngsByName() throws Exception {
        MtzDesktopIcon screen = Robolectric.buildActivity(MtzDesktopIcon.class).setup().get();
        // The 相机 cell on the first page is tapped, and the one picked PNG is written under both
        // camera package names.
        tapCell(page(screen, R.id.viewPager, 0, R.id.gridView_list), "相机");
        Host.pick(screen, input("red.png", RED));
        Host.idle();
        assertArrayEquals(RED, read(icons + "/com.android.camera.png"));
        assertArrayEquals(RED, read(icons + "/com.android.camera2.png"));

        // The overflow menu is tapped by this name, and then its item is tapped by its text.
        tap("ic_mail_more_horiz_24dp");
        tap("导入图片（轮流填入）");
        // Two images fill the six listed apps in turn. The order is not asserted, only that each
        // icon is one of them and that three are blue, as alternating over six slots gives.
        Host.pick(screen, input("blue.png", BLUE), input("green.png", GREEN));
        Host.idle();
        String[] apps = {"com.android.contacts.activities.TwelveKeyDialer", "com.android.contacts", "com.android.mms",
                "com.android.camera", "com.miui.gallery", "com.android.settings"};
        int blue = 0;
        for (String app : apps) {
            byte[] icon = read(icons + "/" + app + ".png");
            assertTrue(app, Arrays.equals(BLUE, icon) || Arrays.equals(GREEN, icon));
            if (Arrays.equals(BLUE, icon)) blue++;
        }
        assertEquals(3, blue);
        // The gallery icon is also copied under the gallery3d name, so both files hold the same
        // bytes.
        assertArrayEquals(read(icons + "/com.miui.gallery.png"), read(icons + "/com.android.gallery3d.png"));

        tap("ic_mail_more_horiz_24dp");
        tap("按文件名复制PNG");
        // The picked file's name becomes the icon's name. The copy finishes later, so the test
        // waits for the file to exist.
        Host.pick(screen, input("com.example.notes.png", RED));
        File named = new File(icons, "com.example.notes.png");
        Host.waitFor(named::exists);
        assertArrayEquals(RED, read(named.getPath()));
    }

    /**
     * Appending a theme's icons leaves out its icon background; an icon pack APK gives every icon
     * its appfilter names, under the package's name.
     */
    @Test
    public void desktopIconsComeFromAnMtzAndFromAnIconPack() throws Exception {
        // The theme holds an app icon and icon_background.png; with 只追加应用图标, only the app icon may
        // be copied.
        String theme = input("icons.mtz", zip("icons", zip(
                "res/drawable-xxhdpi/com.android.mms.png", RED, "res/drawable-xxhdpi/icon_background.png", BLUE)));
        // Builds icon pack APK bytes whose icons are GREEN; the icons are expected under the
        // component names from its appfilter, such as com.android.chrome and com.tencent.mm.
        byte[] pack = iconPack(GREEN);
        MtzDesktopIcon screen = Robolectric.buildActivity(MtzDesktopIcon.class).setup().get();

        tap("ic_mail_more_horiz_24dp");
        tap("导入MTZ主题的图标");
        tap("只追加应用图标");
        Host.pick(screen, theme);
        File mms = new File(icons, "com.android.mms.png");
        Host.waitFor(mms::exists);
        assertArrayEquals(RED, read(mms.getPath()));
        assertFalse(new File(icons, "icon_background.png").exists());

        tap("ic_mail_more_horiz_24dp");
        tap("导入图标包APK");
        tap("导入图标包的全部图标");
        Host.pick(screen, input("pack.apk", pack));
        File chrome = new File(icons, "com.android.chrome.png");
        Host.waitFor(chrome::exists);
        assertArrayEquals(GREEN, read(chrome.getPath()));
        assertArrayEquals(GREEN, read(icons + "/com.tencent.mm.png"));
    }

    @Test
    public void blendNumbersThePickedPngsAndListsThemInTheTransformConfig() throws Exception {
        // Blend images are numbered in pick order, 0.png and 1.png, and transform_config.xml lists
        // them joined by a bar.
        MtzDesktopBlend screen = Robolectric.buildActivity(MtzDesktopBlend.class).setup().get();
        tap("选择图片");
        Host.pick(screen, input("red.png", RED), input("blue.png", BLUE));
        Host.idle();

        assertArrayEquals(RED, read(icons + "/0.png"));
        assertArrayEquals(BLUE, read(icons + "/1.png"));
        assertEquals("0.png|1.png", MiuiIconThemeWriter.readBlendImageValue(mtz + "/icons/transform_config.xml"));
        // The grid shows one cell per picked image, two here.
        assertEquals(2, ((GridView) screen.findViewById(R.id.iconImages)).getAdapter().getCount());
    }

    @Test
    public void wallpaperFillsEveryListedWallpaperWithThePickedImage() throws Exception {
        // One picked image is written to both listed wallpapers; the bytes stay the same even
        // though the file names end in .jpg.
        MtzWallpaper screen = Robolectric.buildActivity(MtzWallpaper.class).setup().get();
        tap("导入图片");
        Host.pick(screen, input("green.png", GREEN));
        Host.idle();

        assertArrayEquals(GREEN, read(mtz + "/wallpaper/default_wallpaper.jpg"));
        assertArrayEquals(GREEN, read(mtz + "/wallpaper/default_lock_wallpaper.jpg"));
    }

    /** The author counts without the spaces around it; the theme is named after the TTF. */
    @Test
    public void fontThemeIsMadeFromATtf() throws Exception {
        byte[] ttf = read("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        MtzFont screen = Robolectric.buildActivity(MtzFont.class).setup().get();
        tap("导入TTF字体");
        Host.pick(screen, input("Dejavu.ttf", ttf));
        Host.idle();
        EditText author = screen.findViewById(R.id.edtThemeAuthor);
        // The name field is filled from the file name without .ttf, so Dejavu.ttf gives Dejavu.
        assertEquals("Dejavu", ((EditText) screen.findViewById(R.id.edtThemeName)).getText().toString());

        // The spaces are not counted, so " a " has one character, below the two needed. The toast
        // shows, and the download folder is not even created.
        author.setText(" a ");
        tap("生成MTZ主题");
        assertEquals("作者名至少两个字", Host.toastText());
        assertFalse(download.exists());

        // Two characters meet the minimum, so generation goes ahead.
        author.setText("小米");
        tap("生成MTZ主题");
        View result = screen.findViewById(R.id.resultLayout);
        Host.waitFor(() -> result.getVisibility() == View.VISIBLE);
        // Exactly one theme, named Dejavu_NNN.mtz. The font is stored as fonts/Roboto-Regular.ttf
        // whatever its input name, and a font preview image is generated.
        File[] saved = download.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("Dejavu_\\d{1,3}\\.mtz"));
        assertArrayEquals(ttf, entry(saved[0], "fonts/Roboto-Regular.ttf"));
        String description = new String(entry(saved[0], "description.xml"), StandardCharsets.UTF_8);
        assertTrue(description, description.contains("<title>Dejavu</title>") && description.contains("<author>小米</author>"));
        assertNotNull(entry(saved[0], "preview/preview_fonts_0.jpg"));
    }

    /**
     * A tapped signal icon with the dark mode box also fills its half and dark mode copies; the
     * action writes one image over every signal icon, or deletes them all.
     */
    @Test
    public void signalIconsAreReplacedOneOrAllAndRestored() throws Exception {
        MtzSystemUISignal screen = Robolectric.buildActivity(MtzSystemUISignal.class).setup().get();
        // The dark mode box sits in the grid's parent, not in the grid. Checking it makes one tap
        // also fill the _darkmode copies.
        GridView white = page(screen, R.id.viewPager, 0, R.id.gridView);
        ((CheckBox) ((View) white.getParent()).findViewById(R.id.chk_enable)).setChecked(true);
        tapCell(white, "信号0");
        Host.pick(screen, input("red.png", RED));
        Host.idle();
        // One pick fills four files for signal 0: the plain name, plus the _half, _darkmode and
        // _darkmode_half suffixes.
        for (String name : new String[]{"", "_half", "_darkmode", "_darkmode_half"}) {
            assertArrayEquals(name, RED, read(systemui + "/stat_sys_signal_0" + name + ".png"));
        }

        // 一张图片替换全部 writes one image over every signal icon; signal_4 and a dark mode copy are
        // checked as samples.
        tap("更多");
        tap("一张图片替换全部");
        Host.pick(screen, input("blue.png", BLUE));
        Host.idle();
        assertArrayEquals(BLUE, read(systemui + "/stat_sys_signal_4.png"));
        assertArrayEquals(BLUE, read(systemui + "/stat_sys_signal_0_darkmode.png"));

        // 恢复默认 asks for confirmation, and after 确定 the signal icons written above are gone.
        tap("更多");
        tap("恢复默认");
        tap("确定");
        assertFalse(new File(systemui, "stat_sys_signal_4.png").exists());
        assertFalse(new File(systemui, "stat_sys_signal_0_darkmode.png").exists());
    }

    @Test
    public void toggleTakesThePickedImageForBothStates() throws Exception {
        // A toggle has on and off images, and one pick writes the same bytes to both.
        MtzSystemUIToggle screen = Robolectric.buildActivity(MtzSystemUIToggle.class).setup().get();
        tapCell(screen.findViewById(R.id.iconImages), "WLAN");
        Host.pick(screen, input("green.png", GREEN));
        Host.idle();

        assertArrayEquals(GREEN, read(systemui + "/status_bar_toggle_wifi_on.png"));
        assertArrayEquals(GREEN, read(systemui + "/status_bar_toggle_wifi_off.png"));
    }

    /** An imported .mtz fills the form; the theme made from it keeps its parts under the edited title. */
    @Test
    public void themeHubImportsAnMtzAndCreatesItAgain() throws Exception {
        // The description sets the title and author that the form must show. The icons entry is a
        // nested zip, and the wallpaper is a plain entry.
        String theme = input("蓝天.mtz", zip("description.xml", ("<MIUI-Theme><title>蓝天</title><author>小米粉</author>"
                        + "<uiVersion>10</uiVersion><description>测试</description></MIUI-Theme>").getBytes(StandardCharsets.UTF_8),
                "icons", zip("res/drawable-xxhdpi/com.android.mms.png", RED), "wallpaper/default_wallpaper.jpg", GREEN));
        MtzTheme screen = Robolectric.buildActivity(MtzTheme.class).setup().get();
        tap("导入MTZ主题");
        Host.pick(screen, theme);
        EditText title = screen.findViewById(R.id.titleInput);
        // The import runs in the background; the title field getting text marks that the form has
        // been filled.
        Host.waitFor(() -> title.length() > 0);
        assertEquals("蓝天", title.getText().toString());
        assertEquals("小米粉", ((EditText) screen.findViewById(R.id.authorInput)).getText().toString());
        // Importing also extracts the theme's icons into the work folder.
        assertArrayEquals(RED, read(icons + "/com.android.mms.png"));

        // Only the title is edited, so the saved theme carries the new title and still keeps the
        // imported author.
        title.setText("晴天");
        tap("生成MTZ主题");
        View result = screen.findViewById(R.id.resultLayout);
        Host.waitFor(() -> result.getVisibility() == View.VISIBLE);
        File mtzFile = saved("晴天");
        String description = new String(entry(mtzFile, "description.xml"), StandardCharsets.UTF_8);
        assertTrue(description, description.contains("<title>晴天</title>") && description.contains("<author>小米粉</author>"));
        assertArrayEquals(GREEN, entry(mtzFile, "wallpaper/default_wallpaper.jpg"));
        // The icons entry inside the saved .mtz is again a zip, so its bytes are written out as
        // icons.zip to read the inner icon.
        assertArrayEquals(RED, entry(new File(input("icons.zip", entry(mtzFile, "icons"))), "res/drawable-xxhdpi/com.android.mms.png"));
    }

    @Test
    public void themeHubCreatesABlankTheme() throws Exception {
        MtzTheme screen = Robolectric.buildActivity(MtzTheme.class).setup().get();
        // A blank theme still gets a default author, 爱美化, and a preview of the icons.
        tap("空白主题");
        ((EditText) screen.findViewById(R.id.titleInput)).setText("空白");
        tap("生成MTZ主题");
        View result = screen.findViewById(R.id.resultLayout);
        Host.waitFor(() -> result.getVisibility() == View.VISIBLE);

        File mtzFile = saved("空白");
        String description = new String(entry(mtzFile, "description.xml"), StandardCharsets.UTF_8);
        assertTrue(description, description.contains("<title>空白</title>") && description.contains("<author>爱美化</author>"));
        assertNotNull(entry(mtzFile, "preview/preview_icons_0.jpg"));
    }

    /** Each TTF becomes its own font theme, named by its title field. */
    @Test
    public void multipleFontsMakeOneMtzPerTtf() throws Exception {
        // Both inputs are copied under new names, and the title fields are filled from those
        // names.
        String sans = input("Sans.ttf", read("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
        String serif = input("Serif.ttf", read("/usr/share/fonts/truetype/dejavu/DejaVuSerif.ttf"));
        MtzMultipleFonts screen = Robolectric.buildActivity(MtzMultipleFonts.class).setup().get();
        tap("导入TTF字体（最多5个）");
        Host.pick(screen, sans, serif);
        EditText second = screen.findViewById(R.id.edtTitle1);
        // Waiting for the second title shows that both fonts have been loaded.
        Host.waitFor(() -> second.length() > 0);
        assertEquals("Serif", second.getText().toString());

        ((EditText) screen.findViewById(R.id.edtTitle0)).setText("无衬线");
        tap("生成MTZ主题");
        View result = screen.findViewById(R.id.resultLayout);
        Host.waitFor(() -> result.getVisibility() == View.VISIBLE);
        // saved asserts exactly one match for each title, which proves the two fonts became two
        // separate themes.
        assertArrayEquals(read(sans), entry(saved("无衬线"), "fonts/Roboto-Regular.ttf"));
        assertArrayEquals(read(serif), entry(saved("Serif"), "fonts/Roboto-Regular.ttf"));
        assertTrue(new String(entry(saved("Serif"), "description.xml"), StandardCharsets.UTF_8).contains("<title>Serif</title>"));
        assertNotNull(entry(saved("Serif"), "preview/preview_fonts_0.jpg"));
    }
}
