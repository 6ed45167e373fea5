/*
 * Robolectric tests, in native graphics mode, drive the screens that edit .itz themes: desktop
 * icons, launcher colours, status bar and control centre pictures, wallpapers, importing and
 * rebuilding a theme, font themes, .txj font packs and extraction. Inputs are PNGs, zips and files
 * made with Host helpers in a TemporaryFolder. Results are checked in the working theme folder
 * itz, its com.android.systemui subfolder, and Download/爱美化. Before each test, mountStorage
 * empties one fixed storage folder, mounts it as the public storage directory, installs the host,
 * and only then computes the paths. Most tests build a screen, tap or click a grid cell, pick
 * files with Host.pick, idle or wait, and compare bytes or pixels.
 */
package net.fendedex.anzhuo.activity.VIVO;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.PathUtils;
import com.skydoves.colorpickerview.ColorPickerView;

import host.Host;

import net.fendedex.anzhuo.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static host.Host.entry;
import static host.Host.find;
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

/** The VIVO screens' jobs, on .itz zips, PNGs and a TTF the tests make. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VivoScreensTest {

    /**
     * Holds the picked input files, kept apart from the mounted storage.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * itz is the working theme folder the screens edit; systemui and download are derived from it
     * and from external storage.
     */
    private String itz;
    private String systemui;
    private File download;

    /**
     * One storage folder for every test, as a phone has one: the VIVO writer keeps its folders in
     * static fields, which outlive a test in Robolectric's class loader.
     */
    @Before
    public void mountStorage() throws Exception {
        // A fixed folder under the working directory, made absolute so it does not depend on where
        // later code resolves paths.
        File storage = new File("target/vivo-storage").getAbsoluteFile();
        if (storage.exists()) {
            // Files.walk lists each directory before its contents. In reverse order, children are
            // deleted first, so every directory is already empty when its own delete runs.
            try (java.util.stream.Stream<java.nio.file.Path> paths = Files.walk(storage.toPath())) {
                paths.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        // Storage is mounted before Host.install and before any path below is read.
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        Host.install();
        itz = PathUtils.getExternalAppFilesPath() + "/fendeDex/ItzTheme";
        systemui = itz + "/com.android.systemui";
        download = new File(PathUtils.getExternalStoragePath() + "/Download/爱美化");
    }

    /**
     * Writes data under name in the per-test folder and returns the written file.
     */
    private File file(String name, byte[] data) throws Exception {
        return write(new File(folder.getRoot(), name).getPath(), data);
    }

    /** The grid cell whose image shows the file ending in name. */
    private static int cell(GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            Object tag = grid.getChildAt(i).findViewById(R.id.thumbnail).getTag();
            if (tag != null && tag.toString().endsWith("/" + name)) return i;
        }
        throw new AssertionError("no cell shows " + name);
    }

    /**
     * The fragment's view must exist, so callers run this after Host.idle.
     */
    private static GridView page(FragmentActivity screen, int index, int grid) {
        return screen.getSupportFragmentManager().getFragments().get(index).getView().findViewById(grid);
    }

    // ---- desktop icons

    @Test
    public void desktopIconTapReplacesThatAppsIcon() throws Exception {
        File picked = file("picked.png", png(Color.GREEN, 96));
        ItzDesktopIcon screen = Robolectric.buildActivity(ItzDesktopIcon.class).setup().get();
        // Idling lets the fragments build their grids before they are read.
        Host.idle();
        GridView grid = page(screen, 0, R.id.gridView_list);
        int i = cell(grid, "com.android.mms.png");

        // Clicks the cell at its own position, as a tap would, so the screen knows which icon to
        // replace.
        grid.performItemClick(grid.getChildAt(i), i, 0);
        Host.pick(screen, picked.getPath());
        Host.idle();

        assertArrayEquals(read(picked.getPath()), read(itz + "/icons/com.android.mms.png"));
    }

    @Test
    public void desktopIconsTakePickedPicturesInTurn() throws Exception {
        byte[] red = png(Color.RED, 96), blue = png(Color.BLUE, 96);
        File a = file("a.png", red), b = file("b.png", blue);
        ItzDesktopIcon screen = Robolectric.buildActivity(ItzDesktopIcon.class).setup().get();
        tap("icon_menu");
        tap("导入图片（轮流填充）");
        Host.pick(screen, a.getPath(), b.getPath());
        Host.idle();

        // Two pictures filled in turn over these five apps give three of the first and two of the
        // second, because five alternating slots go a, b, a, b, a.
        int reds = 0, blues = 0;
        for (String app : new String[]{"com.android.dialer", "com.android.mms", "com.android.camera", "com.android.settings", "com.vivo.browser"}) {
            byte[] icon = read(itz + "/icons/" + app + ".png");
            if (Arrays.equals(red, icon)) reds++;
            if (Arrays.equals(blue, icon)) blues++;
        }
        assertEquals(3, reds);
        assertEquals(2, blues);
    }

    @Test
    public void desktopIconsComeFromAnItzsIconsFolder() throws Exception {
        byte[] icon = png(Color.MAGENTA, 96);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        // Only the icons/ entry should reach itz/icons; description.xml just makes the zip look
        // like a theme.
        parts.put("icons/com.android.mms.png", icon);
        parts.put("description.xml", "<theme/>".getBytes(StandardCharsets.UTF_8));
        File theme = file("icons.itz", zip(parts));
        ItzDesktopIcon screen = Robolectric.buildActivity(ItzDesktopIcon.class).setup().get();
        tap("icon_menu");
        tap("从ITZ主题导入");
        Host.pick(screen, theme.getPath());
        File mms = new File(itz + "/icons/com.android.mms.png");
        // The import finishes in the background, so the test waits for the file to appear.
        Host.waitFor(mms::exists);

        assertArrayEquals(icon, read(mms.getPath()));
    }

    @Test
    public void desktopIconsComeFromAnIconPackApk() throws Exception {
        byte[] chrome = png(Color.YELLOW, 96), weixin = png(Color.CYAN, 96);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        // The manifest is a single zero byte. The mapping comes from the appfilter.xml test
        // resource, which ties the two package names to their drawables.
        parts.put("AndroidManifest.xml", new byte[]{0});
        parts.put("res/xml/appfilter.xml", Files.readAllBytes(new File(getClass().getResource("/axml/appfilter.xml").toURI()).toPath()));
        parts.put("res/drawable-nodpi/chrome.png", chrome);
        parts.put("res/drawable-nodpi/微信.png", weixin);
        // Eight further small grey drawables that no assertion looks at.
        for (int i = 0; i < 8; i++) parts.put("res/drawable-nodpi/other" + i + ".png", png(Color.GRAY, 8));
        File pack = file("pack.apk", zip(parts));
        ItzDesktopIcon screen = Robolectric.buildActivity(ItzDesktopIcon.class).setup().get();
        tap("icon_menu");
        tap("从图标包APK导入");
        tap("导入图标包的全部图标");
        Host.pick(screen, pack.getPath());
        File mm = new File(itz + "/icons/com.tencent.mm.png");
        Host.waitFor(mm::exists);

        assertArrayEquals(weixin, read(mm.getPath()));
        assertArrayEquals(chrome, read(itz + "/icons/com.android.chrome.png"));
    }

    @Test
    public void desktopIconsAreCopiedByTheirFileNames() throws Exception {
        byte[] icon = png(Color.BLACK, 96);
        // The file is named after the package, so its name alone selects the target icon.
        File browser = file("com.vivo.browser.png", icon);
        ItzDesktopIcon screen = Robolectric.buildActivity(ItzDesktopIcon.class).setup().get();
        tap("icon_menu");
        tap("按文件名导入图片");
        Host.pick(screen, browser.getPath());
        File copied = new File(itz + "/icons/com.vivo.browser.png");
        Host.waitFor(copied::exists);

        assertArrayEquals(icon, read(copied.getPath()));
    }

    // ---- launcher colours

    @Test
    public void launcherColourIsPickedAndWrittenToThemeValues() throws Exception {
        ItzLauncherColor screen = Robolectric.buildActivity(ItzLauncherColor.class).setup().get();
        View swatch = screen.findViewById(R.id.view_icon_title_color);
        // The swatch starts white, so any accepted pick must change it.
        assertEquals(Color.WHITE, ((ColorDrawable) swatch.getBackground()).getColor());
        swatch.performClick();
        Host.idle();
        // The picker in the newest window is fired directly with 0xFF123456 as a user choice, and
        // the dialog is then confirmed.
        find(Host.windows().get(Host.windows().size() - 1), ColorPickerView.class).fireColorListener(0xFF123456, true);
        tap("确定");
        int picked = ((ColorDrawable) swatch.getBackground()).getColor();
        assertTrue(picked != Color.WHITE);
        tap(screen.getString(R.string.dialog_positive_ok));

        String values = new String(read(itz + "/com.bbk.launcher2/theme_values.xml"), StandardCharsets.UTF_8);
        // The colour is written as eight uppercase hex digits, e.g. a picked 0xFF123456 becomes
        // #FF123456. The badge colour is written as well, and the screen finishes after saving.
        assertTrue(values, values.contains(String.format("<color name=\"icon_title_color\">#%08X</color>", picked)));
        assertTrue(values, values.contains("<color name=\"badge_bg_color\">#FFFF0000</color>"));
        assertTrue(screen.isFinishing());
    }

    // ---- status bar and control centre

    @Test
    public void batteryGroupsTakeThePickedPicture() throws Exception {
        File picked = file("battery.png", png(Color.GREEN, 40));
        ItzSystemUIBattery screen = Robolectric.buildActivity(ItzSystemUIBattery.class).setup().get();
        tap("ic_menu_sort_black_selector");
        tap("选择图片");
        tap("确定");
        Host.pick(screen, picked.getPath());
        Host.idle();

        // One picture fills color_3 and white_0, but the charge files must stay absent.
        assertArrayEquals(read(picked.getPath()), read(systemui + "/vivo_battery_color_3.png"));
        assertArrayEquals(read(picked.getPath()), read(systemui + "/vivo_battery_white_0.png"));
        assertFalse(new File(systemui + "/vivo_battery_charge_color_0.png").exists());
    }

    @Test
    public void otherIconTapAlsoMakesItsWhiteIcon() throws Exception {
        File picked = file("alarm.png", png(Color.RED, 40));
        ItzSystemUIOther screen = Robolectric.buildActivity(ItzSystemUIOther.class).setup().get();
        Host.idle();
        GridView grid = page(screen, 0, R.id.gridView);
        ((CheckBox) screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.chk_enable)).setChecked(true);
        int i = cell(grid, "vivo_stat_sys_alarm_color.png");
        grid.performItemClick(grid.getChildAt(i), i, 0);
        Host.pick(screen, picked.getPath());
        Host.idle();

        assertArrayEquals(read(picked.getPath()), read(systemui + "/vivo_stat_sys_alarm_color.png"));
        assertArrayEquals(read(picked.getPath()), read(systemui + "/vivo_stat_sys_alarm_white.png"));
    }

    @Test
    public void signalPictureGoesToEverySignalIcon() throws Exception {
        File picked = file("signal.png", png(Color.BLUE, 40));
        ItzSystemUISignal screen = Robolectric.buildActivity(ItzSystemUISignal.class).setup().get();
        tap("durban__ic_add_photo");
        tap("选择图片");
        Host.pick(screen, picked.getPath());
        Host.idle();

        assertArrayEquals(read(picked.getPath()), read(systemui + "/vivo_signal_color_0.png"));
        assertArrayEquals(read(picked.getPath()), read(systemui + "/vivo_signal_small_white_4.png"));
    }

    @Test
    public void wifiDefaultsComeBackWhenItsIconsAreDeleted() throws Exception {
        // Two Wi-Fi icons and one signal icon are planted. The restore must delete only the Wi-Fi
        // ones.
        Files.createDirectories(new File(systemui).toPath());
        Files.write(new File(systemui, "vivo_wifi_signal_color_0.png").toPath(), png(Color.RED, 8));
        Files.write(new File(systemui, "vivo_wifi_signal_white_3.png").toPath(), png(Color.RED, 8));
        Files.write(new File(systemui, "vivo_signal_color_0.png").toPath(), png(Color.RED, 8));
        Robolectric.buildActivity(ItzSystemUIWiFi.class).setup();
        tap("durban__ic_add_photo");
        tap("恢复默认");
        tap("确定");

        assertFalse(new File(systemui, "vivo_wifi_signal_color_0.png").exists());
        assertFalse(new File(systemui, "vivo_wifi_signal_white_3.png").exists());
        assertTrue(new File(systemui, "vivo_signal_color_0.png").exists());
    }

    @Test
    public void toggleIconIsShrunkAndGetsItsStateIcons() throws Exception {
        // A 200-pixel picture is picked so the shrink to 80 wide can be seen.
        File picked = file("wifi.png", png(Color.RED, 200));
        ItzSystemUIToggle screen = Robolectric.buildActivity(ItzSystemUIToggle.class).setup().get();
        Host.idle();
        GridView grid = screen.findViewById(R.id.image_chooser);
        int i = cell(grid, "vivo_upslide_switcher_wifi.png");
        grid.performItemClick(grid.getChildAt(i), i, 0);
        Host.pick(screen, picked.getPath());
        Host.idle();

        Bitmap icon = BitmapFactory.decodeFile(systemui + "/vivo_upslide_switcher_wifi.png");
        assertEquals(80, icon.getWidth());
        Bitmap off = BitmapFactory.decodeFile(systemui + "/vivo_upslide_switcher_wifi_off.png");
        // At the centre (40,40), the off icon has less red than the main icon, so it is a darker
        // variant of the same picture.
        assertTrue(Color.red(off.getPixel(40, 40)) < Color.red(icon.getPixel(40, 40)));
        assertTrue(new File(systemui, "vivo_upslide_switcher_wifi_ing.png").exists());
    }

    @Test
    public void wallpaperPictureGoesToEveryWallpaper() throws Exception {
        File picked = file("wall.png", png(Color.GREEN, 64));
        ItzWallpaper screen = Robolectric.buildActivity(ItzWallpaper.class).setup().get();
        tap("更换壁纸");
        Host.pick(screen, picked.getPath());
        Host.idle();

        for (String name : new String[]{"default_wallpaper.jpg", "default_lock_wallpaper.jpg"}) {
            Bitmap wallpaper = BitmapFactory.decodeFile(itz + "/wallpaper/" + name);
            // Both wallpapers come from the one picture, checked by the green pixel at (10,10).
            assertEquals(Color.GREEN, wallpaper.getPixel(10, 10));
        }
    }

    // ---- hubs

    /** An .itz as the hubs take it: its parts are zips inside it, its fonts a folder. */
    private File itzTheme(byte[] icon) throws Exception {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        parts.put("description.xml", "<theme/>".getBytes(StandardCharsets.UTF_8));
        parts.put("com.bbk.launcher2", zip(Map.of("res/drawable-xxhdpi/com.android.mms.png", icon)));
        parts.put("fonts/a.ttf", "old font".getBytes(StandardCharsets.UTF_8));
        return file("绿色.itz", zip(parts));
    }

    @Test
    public void themeIsImportedAndCreatedAgain() throws Exception {
        byte[] icon = png(Color.BLUE, 8);
        ItzTheme screen = Robolectric.buildActivity(ItzTheme.class).setup().get();
        tap("导入ITZ主题");
        Host.pick(screen, itzTheme(icon).getPath());
        // The create button turning enabled marks the end of the import.
        Host.waitFor(() -> screen.findViewById(R.id.btnThemeCreate).isEnabled());
        assertArrayEquals(icon, read(itz + "/com.bbk.launcher2/res/drawable-xxhdpi/com.android.mms.png"));

        tap("生成ITZ主题");
        View result = screen.findViewById(R.id.Layout_Result);
        Host.waitFor(() -> result.getVisibility() == View.VISIBLE);
        // The output name takes the input's 绿色 stem plus exactly three digits, and only one such
        // file may exist.
        File[] out = download.listFiles((dir, name) -> name.matches("绿色_\\d{3}\\.itz"));
        assertEquals(1, out.length);
        // The launcher entry is itself a zip, so it is written out before its icon can be read.
        File part = file("launcher.zip", entry(out[0], "com.bbk.launcher2"));
        assertArrayEquals(icon, entry(part, "res/drawable-xxhdpi/com.android.mms.png"));
    }

    @Test
    public void fontThemeTakesThePickedTtfInPlaceOfItsFont() throws Exception {
        // The font bytes are plain text, so this path only copies them without reading them as a
        // font.
        byte[] ttf = "new font".getBytes(StandardCharsets.UTF_8);
        ItzFont screen = Robolectric.buildActivity(ItzFont.class).setup().get();
        tap("导入ITZ主题");
        Host.pick(screen, itzTheme(png(Color.BLUE, 8)).getPath());
        Host.waitFor(() -> screen.findViewById(R.id.buttonApply).isEnabled());
        tap("导入TTF字体");
        Host.pick(screen, file("新字体.ttf", ttf).getPath());
        Host.idle();
        tap("生成ITZ主题");
        View result = screen.findViewById(R.id.linearLayoutResult);
        Host.waitFor(() -> result.getVisibility() == View.VISIBLE);

        File[] out = download.listFiles((dir, name) -> name.matches("新字体_\\d{3}\\.itz"));
        assertEquals(1, out.length);
        // The output is named after the TTF file. The font keeps the theme's own entry name,
        // fonts/a.ttf, but takes the new bytes.
        assertArrayEquals(ttf, entry(out[0], "fonts/a.ttf"));
        assertNotNull(entry(out[0], "description.xml"));
    }

    // ---- .txj font

    @Test
    public void txjFontPacksTheTtfWithItsInfoAndPreviews() throws Exception {
        // A real TrueType file is used here, since thumbnails and previews are rendered from it.
        byte[] ttf = Files.readAllBytes(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath());
        File font = file("MyFont.ttf", ttf);
        TxjFont screen = Robolectric.buildActivity(TxjFont.class).setup().get();
        tap("导入TTF字体");
        Host.pick(screen, font.getPath());
        Host.idle();
        ((EditText) screen.findViewById(R.id.name_edit)).setText("测试字体");
        ((EditText) screen.findViewById(R.id.desc_edit)).setText("一款字体");
        tap("生成TXJ字体");
        View result = screen.findViewById(R.id.Layout_Result);
        Host.waitFor(() -> result.getVisibility() == View.VISIBLE);

        try (ZipFile txj = new ZipFile(new File(download, "测试字体.txj"))) {
            // The info XML's base name is the id that the .ttf, _thumb.jpg and _preview.jpg
            // entries share.
            ZipEntry xml = txj.stream().filter(e -> e.getName().endsWith(".xml")).findFirst().orElseThrow(AssertionError::new);
            String id = xml.getName().replace(".xml", "");
            String info = new String(txj.getInputStream(xml).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(info, info.contains("<name>测试字体</name>"));
            assertTrue(info, info.contains("<author>爱美化</author>"));
            // The typed description gets the suffix " - 爱美化制作", and the author is fixed as 爱美化.
            assertTrue(info, info.contains("<description>一款字体 - 爱美化制作</description>"));
            assertTrue(info, info.contains("<file>" + id + ".ttf</file>"));
            assertArrayEquals(ttf, txj.getInputStream(txj.getEntry(id + ".ttf")).readAllBytes());
            Bitmap thumb = BitmapFactory.decodeStream(txj.getInputStream(txj.getEntry(id + "_thumb.jpg")));
            // The thumbnail is 250 pixels wide.
            assertEquals(250, thumb.getWidth());
            assertNotNull(txj.getEntry(id + "_preview.jpg"));
        }
    }

    // ---- extract

    private File extract(Map<String, byte[]> parts) throws Exception {
        File theme = file("blue.itz", zip(parts));
        ItzExtract screen = Robolectric.buildActivity(ItzExtract.class).setup().get();
        tap("选择ITZ主题并提取");
        Host.pick(screen, theme.getPath());
        View result = screen.findViewById(R.id.resultLayout);
        Host.waitFor(() -> result.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, result.getVisibility());
        File[] out = download.listFiles((dir, name) -> name.startsWith("blue_"));
        assertEquals(1, out.length);
        return out[0];
    }

    @Test
    public void extractSavesAnItzsPartsToTheDownloadFolder() throws Exception {
        Map<String, byte[]> ui = new LinkedHashMap<>();
        // Each name stands for a different status bar or control centre group, so each should land
        // in its own folder.
        for (String name : new String[]{"vivo_battery_color_0", "vivo_signal_color_0", "vivo_wifi_signal_color_0", "vivo_upslide_switcher_wifi", "vivo_stat_sys_alarm_color"}) {
            ui.put(name + ".png", png(Color.RED, 8));
        }
        Map<String, byte[]> parts = new LinkedHashMap<>();
        parts.put("icons/com.android.mms.png", png(Color.BLUE, 8));
        parts.put("icons/dynamic_icon/clock/bg.png", png(Color.BLUE, 8));
        parts.put("wallpaper/default_wallpaper.jpg", png(Color.GREEN, 8));
        parts.put("com.android.systemui", zip(ui));
        parts.put("com.android.mms", zip(Map.of("sms_bubble.9.png", png(Color.WHITE, 8))));
        parts.put("com.android.settings", zip(Map.of("ic_settings_wifi.png", png(Color.WHITE, 8))));

        File out = extract(parts);

        // Each part goes into a folder named for its kind; static icons and dynamic icons are kept
        // apart.
        for (String part : new String[]{"图标_静态/com.android.mms.png", "图标_动态/clock/bg.png", "壁纸/default_wallpaper.jpg",
                "短信/sms_bubble.9.png", "设置/ic_settings_wifi.png", "控制中心_开关/vivo_upslide_switcher_wifi.png",
                "状态栏_电量/vivo_battery_color_0.png", "状态栏_信号/vivo_signal_color_0.png",
                "状态栏_WiFi/vivo_wifi_signal_color_0.png", "状态栏_其它/vivo_stat_sys_alarm_color.png"}) {
            assertTrue(part, new File(out, part).isFile());
        }
    }

    @Test
    public void extractGoesOnWhenTheItzHasNoIcons() throws Exception {
        // A theme holding only a wallpaper still yields its wallpaper folder.
        File out = extract(Map.of("wallpaper/default_wallpaper.jpg", png(Color.GREEN, 8)));

        assertTrue(new File(out, "壁纸/default_wallpaper.jpg").isFile());
    }
}
