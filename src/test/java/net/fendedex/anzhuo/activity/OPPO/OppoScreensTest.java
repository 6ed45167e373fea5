/*
 * Robolectric tests over the work folder fendeDex/OppoTheme under the app's external files path:
 * each test starts a screen, taps by text, answers the picker with files written into the app
 * cache, then checks bytes or pixels in the work folder or in the app-named folder under Download.
 * themeFile builds a nested .theme whose parts are themselves zips, used both for extraction and
 * for import. mountStorage sets the folder paths the tests read.
 */
package net.fendedex.anzhuo.activity.OPPO;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PathUtils;

import host.Host;
import host.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import static host.Host.entry;
import static host.Host.iconPack;
import static host.Host.png;
import static host.Host.read;
import static host.Host.start;
import static host.Host.tap;
import static host.Host.write;
import static host.Host.zip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The OPPO editors over the shared work folder fendeDex/OppoTheme, and the extract screen, driven
 * as a user drives them: taps by text, answers to the pickers with files the tests make.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OppoScreensTest {

    private String theme;
    private String icons;
    private String systemui;
    private File inputs;

    /**
     * Runs before each test, so the paths come from the storage installed for that test.
     */
    @Before
    public void mountStorage() {
        Host.installOnFixedStorage();
        theme = PathUtils.getExternalAppFilesPath() + "/fendeDex/OppoTheme";
        icons = theme + "/icons/res/drawable-xxhdpi";
        systemui = theme + "/com.android.systemui/res/drawable-xxhdpi";
        // Picker inputs go to the app cache, outside the work folder, so inputs and outputs never
        // share a file.
        inputs = RuntimeEnvironment.getApplication().getCacheDir();
    }

    /**
     * Returns a path string because Host.pick takes paths.
     */
    private String input(String name, byte[] data) throws IOException {
        return write(new File(inputs, name).getPath(), data).getPath();
    }

    /**
     * Lets waitFor poll a file that may not exist yet: null makes Arrays.equals false instead of
     * throwing.
     */
    private static byte[] readOrNull(String path) {
        try {
            return read(path);
        } catch (IOException e) {
            return null;
        }
    }

    /** A .theme: its parts icons, com.android.systemui, ... are zips inside it, assets a folder. */
    private String themeFile(byte[] icon) throws IOException {
        // LinkedHashMap keeps insertion order, so entries are zipped in a fixed order.
        Map<String, byte[]> iconPart = new LinkedHashMap<>();
        iconPart.put("res/drawable-xxhdpi/com.android.mms.png", icon);
        iconPart.put("fancy_icons/com.oppo.camera/frame_0.png", icon);
        Map<String, byte[]> ui = new LinkedHashMap<>();
        ui.put("res/drawable-xxhdpi/stat_sys_battery_charging.png", icon);
        ui.put("res/drawable-xxhdpi/ic_qs_wifi_active.png", icon);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        parts.put("icons", zip(iconPart));
        parts.put("com.android.systemui", zip(ui));
        parts.put("com.android.mms", zip(Map.of("res/drawable-xxhdpi/message_normal.9.png", icon)));
        parts.put("com.android.settings", zip(Map.of("res/drawable-xxhdpi/ic_settings_wifi.png", icon)));
        parts.put("wallpaper", zip(Map.of("res/drawable-nodpi/default_wallpaper.png", icon)));
        // Unlike the other parts, assets is a plain path in the outer zip, not a nested zip.
        parts.put("assets/res/drawable-xxhdpi/stat_sys_alarm.png", icon);
        return input("蓝色.theme", zip(parts));
    }

    /** Taps the two texts in turn (an action and its choice), then answers the picker. */
    private static void choose(Activity screen, String action, String choice, String... picked) {
        // Each tap is by text; the picker answer follows the second tap.
        tap(action);
        tap(choice);
        Host.pick(screen, picked);
        Host.idle();
    }

    @Test
    public void extractSavesTheThemesPartsToTheDownloadFolder() throws Exception {
        byte[] icon = png(Color.RED);
        String picked = themeFile(icon);
        OppoExtract screen = start(OppoExtract.class);

        tap("选择主题并提取");
        Host.pick(screen, picked);
        View result = screen.findViewById(net.fendedex.anzhuo.R.id.resultLayout);
        Host.waitFor(() -> result.getVisibility() == View.VISIBLE);

        // Output goes to a folder named after the app; exactly one folder, the theme's base name,
        // an underscore and three digits.
        File[] out = new File(MediaStoreProvider.root(), "Download/" + AppUtils.getAppName()).listFiles();
        assertEquals(1, out.length);
        assertTrue(out[0].getName(), out[0].getName().matches("蓝色_\\d{3}"));
        // Each source entry lands in a named folder, e.g. icons'
        // res/drawable-xxhdpi/com.android.mms.png becomes 图标_静态/com.android.mms.png and the assets
        // icon becomes 状态栏图标/stat_sys_alarm.png.
        String[] saved = {"图标_静态/com.android.mms.png", "图标_动态/com.oppo.camera/frame_0.png",
                "壁纸/drawable-nodpi/default_wallpaper.png", "短信/message_normal.9.png",
                "充电图标/stat_sys_battery_charging.png", "状态栏图标/stat_sys_alarm.png",
                "控制中心_开关/ic_qs_wifi_active.png", "设置图标/ic_settings_wifi.png"};
        for (String name : saved) assertArrayEquals(name, icon, read(out[0] + "/" + name));
    }

    /**
     * The jobs that go through OppoIconHelper, which keeps the folders of its first use in static
     * fields (as in the phone's one app process), so they share this one test: a tapped desktop
     * icon and its AppSys.xml Exchange pair (com.android.dialer.png), two PNGs in turn over the
     * five AppSys apps, another theme's icons, a white battery icon's black copy, and a control's
     * active icon with its darker states.
     */
    /** The hub unpacks a .theme into the work folder and packs it again as Download/爱美化/<name>_NNN.theme. */
    @Test
    public void themeIsImportedAndExportedAgain() throws Exception {
        byte[] icon = png(Color.BLUE);
        OppoTheme screen = start(OppoTheme.class);

        tap("导入主题");
        Host.pick(screen, themeFile(icon));
        // The import button turning disabled is the sign the unpacking has finished.
        Host.waitFor(() -> !screen.findViewById(net.fendedex.anzhuo.R.id.theme_import).isEnabled());
        assertArrayEquals(icon, read(icons + "/com.android.mms.png"));
        assertArrayEquals(icon, read(theme + "/wallpaper/res/drawable-nodpi/default_wallpaper.png"));

        tap("导出主题");
        View result = screen.findViewById(net.fendedex.anzhuo.R.id.ll_theme_result);
        Host.waitFor(() -> result.getVisibility() == View.VISIBLE);
        File[] out = new File(MediaStoreProvider.root(), "Download/" + AppUtils.getAppName()).listFiles();
        assertEquals(1, out.length);
        assertTrue(out[0].getName(), out[0].getName().matches("蓝色_\\d{3}\\.theme"));
        // The icons part is a nested zip; it is written to the cache so entry can read inside it.
        String part = input("icons.zip", entry(out[0], "icons"));
        assertArrayEquals(icon, entry(new File(part), "res/drawable-xxhdpi/com.android.mms.png"));
    }

    @Test
    public void iconJobsThroughTheOppoIconHelper() throws Exception {
        // A single tap on 电话 writes the picked bytes to both contacts and dialer icons.
        byte[] blue = png(Color.BLUE);
        OppoDesktopIcon desktop = start(OppoDesktopIcon.class);
        tap("电话");
        Host.pick(desktop, input("a.png", blue));
        Host.idle();
        assertArrayEquals(blue, read(icons + "/com.android.contacts.png"));
        assertArrayEquals(blue, read(icons + "/com.android.dialer.png"));

        byte[] red = png(Color.RED);
        byte[] green = png(Color.GREEN);
        // Two images over five apps in turn: red, green, red, green, red, as the assertions below
        // trace.
        choose(desktop, "icon_menu", "依次导入图片", input("a.png", red), input("b.png", green));
        // 电话, 设置, 相册, 相机, 信息
        assertArrayEquals(red, read(icons + "/com.android.contacts.png"));
        assertArrayEquals(green, read(icons + "/com.android.settings.png"));
        assertArrayEquals(red, read(icons + "/com.coloros.gallery3d.png"));
        assertArrayEquals(green, read(icons + "/com.oppo.camera.png"));
        assertArrayEquals(red, read(icons + "/com.android.mms.png"));

        byte[] yellow = png(Color.YELLOW);
        choose(desktop, "icon_menu", "从 OPPO 主题导入", themeFile(yellow));
        // com.android.mms already holds red, so the wait is for the yellow bytes, not for the file
        // to exist.
        Host.waitFor(() -> Arrays.equals(yellow, readOrNull(icons + "/com.android.mms.png")));
        assertArrayEquals(yellow, read(icons + "/com.android.mms.png"));

        byte[] white = png(Color.WHITE);
        OppoSystemUIBattery battery = start(OppoSystemUIBattery.class);
        // The dark-copy option is chosen before the battery slot; the black file must still equal
        // the white input's bytes.
        choose(battery, "同时生成深色图标", "电池", input("a.png", white));
        assertArrayEquals(white, read(systemui + "/stat_sys_battery.png"));
        assertArrayEquals(white, read(systemui + "/stat_sys_battery_black.png"));

        // The active icon keeps the input bytes; the other three states are decoded and their red
        // channel at (4,4) must be within 2 of 140, below the input's 200.
        byte[] grey = png(Color.rgb(200, 200, 200));
        OppoSystemUIToggle toggle = start(OppoSystemUIToggle.class);
        tap("蓝牙");
        Host.pick(toggle, input("b.png", grey));
        Host.idle();
        assertArrayEquals(grey, read(systemui + "/ic_qs_bluetooth_active.png"));
        for (String state : new String[]{"anim", "inactive", "unavailable"}) {
            Bitmap darker = BitmapFactory.decodeFile(systemui + "/ic_qs_bluetooth_" + state + ".png");
            assertEquals(state, 140, Color.red(darker.getPixel(4, 4)), 2);
        }
    }

    /** The pack's binary appfilter.xml maps com.android.chrome to chrome and com.tencent.mm to 微信. */
    @Test
    public void desktopIconsComeFromAnIconPackApk() throws Exception {
        byte[] icon = png(Color.CYAN);
        String apk = input("pack.apk", iconPack(icon));
        OppoDesktopIcon screen = start(OppoDesktopIcon.class);

        // Opens the menu first; choose then taps the import entry and its sub-choice.
        tap("icon_menu");
        choose(screen, "从图标包导入", "导入图标包的全部图标", apk);
        // Waits on one mapped icon; both mapped names must receive the pack's single icon.
        Host.waitFor(() -> new File(icons + "/com.tencent.mm.png").exists());

        assertArrayEquals(icon, read(icons + "/com.android.chrome.png"));
        assertArrayEquals(icon, read(icons + "/com.tencent.mm.png"));
    }

    @Test
    public void desktopIconsTakePngsByTheirNames() throws Exception {
        byte[] icon = png(Color.MAGENTA);
        OppoDesktopIcon screen = start(OppoDesktopIcon.class);

        // The target name comes from the picked file, so it is named com.example.notes.png.
        choose(screen, "icon_menu", "按文件名导入图片", input("com.example.notes.png", icon));
        Host.waitFor(() -> new File(icons + "/com.example.notes.png").exists());

        assertArrayEquals(icon, read(icons + "/com.example.notes.png"));
    }

    /**
     * The file manager's icons: one PNG fills every FileIcon slot. The settings icons (WLAN, 电池,
     * 蓝牙, 显示 by name) take two PNGs in turn, and are removed once confirmed.
     */
    @Test
    public void fileAndSettingIconsAreImportedAndRemoved() throws Exception {
        byte[] red = png(Color.RED);
        byte[] blue = png(Color.BLUE);
        String files = theme + "/com.coloros.filemanager/res/drawable-xxhdpi";
        OppoFileIcon fileIcons = start(OppoFileIcon.class);
        // One PNG fills every listed file-manager slot.
        choose(fileIcons, "ic_about_24dp", "导入图标", input("a.png", red));
        for (String id : new String[]{"file_icon_folder", "file_icon_image", "file_icon_audio", "file_icon_apk"}) {
            assertArrayEquals(id, red, read(files + "/" + id + ".png"));
        }

        String settings = theme + "/com.android.settings/res/drawable-xxhdpi";
        OppoSettingIcon settingIcons = start(OppoSettingIcon.class);
        // Two PNGs over four settings icons: red, blue, red, blue.
        choose(settingIcons, "ic_about_24dp", "导入图标", input("a.png", red), input("b.png", blue));
        assertArrayEquals(red, read(settings + "/ic_settings_wifi.png"));
        assertArrayEquals(blue, read(settings + "/ic_settings_battery.png"));
        assertArrayEquals(red, read(settings + "/ic_settings_bluetooth.png"));
        assertArrayEquals(blue, read(settings + "/ic_settings_display.png"));

        // Deleting after confirmation removes the settings icons but leaves the file-manager
        // icons.
        tap("ic_about_24dp");
        tap("删除图标");
        tap("确定");
        assertFalse(new File(settings + "/ic_settings_wifi.png").exists());
        assertFalse(new File(settings + "/ic_settings_display.png").exists());
        assertTrue(new File(files + "/file_icon_folder.png").exists());
    }

    /**
     * The title bars' action: on the WiFi screen one picture for every WiFiAll item; on the
     * signal screen "text only", once confirmed, removes the SignalAll icons.
     */
    @Test
    public void wifiAndSignalIconsAllAtOnce() throws Exception {
        byte[] icon = png(Color.GREEN);
        OppoSystemUIWiFi wifi = start(OppoSystemUIWiFi.class);
        choose(wifi, "more", "自定义图片", input("a.png", icon));
        for (String id : new String[]{"stat_sys_wifi_signal_1", "stat_sys_wifi_signal_4_black"}) {
            assertArrayEquals(id, icon, read(systemui + "/" + id + ".png"));
        }

        // The signal files are seeded directly, so the deletion has something to remove.
        Files.write(new File(systemui + "/stat_sys_signal_2.png").toPath(), icon);
        Files.write(new File(systemui + "/stat_sys_signal_2_black.png").toPath(), icon);
        start(OppoSystemUISignal.class);
        tap("more");
        tap("只显示文字（删除信号图标）");
        tap("确定");
        assertFalse(new File(systemui + "/stat_sys_signal_2.png").exists());
        assertFalse(new File(systemui + "/stat_sys_signal_2_black.png").exists());
        // The wifi icons written earlier must survive the signal deletion.
        assertTrue(new File(systemui + "/stat_sys_wifi_signal_1.png").exists());
    }

    @Test
    public void statusbarIconTapOverwritesIt() throws Exception {
        byte[] icon = png(Color.GRAY);
        OppoSystemUIStatusbar screen = start(OppoSystemUIStatusbar.class);

        tap("闹钟");
        Host.pick(screen, input("a.png", icon));
        Host.idle();

        assertArrayEquals(icon, read(theme + "/assets/res/drawable-xxhdpi/stat_sys_alarm.png"));
    }

    /** One picked picture becomes both wallpapers of AppSys.xml, as PNG. */
    @Test
    public void wallpaperGoesToEveryWallpaperFile() throws Exception {
        // A 20 by 10 JPEG goes in; the outputs must be PNG, with byte 1 of the PNG signature being
        // 'P', and keep the width of 20.
        Bitmap picture = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        File jpeg = new File(inputs, "a.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        OppoWallpaper screen = start(OppoWallpaper.class);

        tap("添加");
        Host.pick(screen, jpeg.getPath());
        Host.idle();

        for (String name : new String[]{"default_wallpaper.png", "default_lock_wallpaper.png"}) {
            byte[] saved = read(theme + "/wallpaper/res/drawable-nodpi/" + name);
            assertEquals('P', saved[1]);
            assertEquals(20, BitmapFactory.decodeByteArray(saved, 0, saved.length).getWidth());
        }
    }
}
