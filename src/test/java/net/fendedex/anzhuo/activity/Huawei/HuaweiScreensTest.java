/*
 * Exercises the Huawei editing, install, extract and theme-building screens under Robolectric with
 * native graphics. Its inputs are small .hwt archives built with Host.zip, solid-colour PNGs and
 * DejaVu TTFs read from the machine's font folder. Edits are checked in the HwtTheme work folder
 * under the app's external files path, while generated themes and extract folders are looked up in
 * the download path under MediaStoreProvider's root. Storage is installed in setup before these
 * paths are computed. Most tests follow one pattern: write inputs to the cache directory, start
 * the screen, tap menu labels, pass paths through Host.pick or pickInGrid, wait or idle, then
 * compare bytes, pixels or XML.
 */
package net.fendedex.anzhuo.activity.Huawei;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.blankj.utilcode.util.PathUtils;
import com.skydoves.colorpickerview.ColorPickerView;

import app.theme.FileSaver;
import app.theme.XmlUtils;
import host.Host;
import host.MediaStoreProvider;

import net.fendedex.anzhuo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import static host.Host.entry;
import static host.Host.find;
import static host.Host.iconPack;
import static host.Host.installApp;
import static host.Host.pickInGrid;
import static host.Host.pixel;
import static host.Host.png;
import static host.Host.read;
import static host.Host.start;
import static host.Host.tap;
import static host.Host.write;
import static host.Host.zip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Huawei screens, each job through its screen on a small .hwt and PNG/TTF inputs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HuaweiScreensTest {

    private String hwt;
    private String ui;
    private File cache;
    /**
     * The download folder under MediaStoreProvider's root, where generated .hwt files and extract
     * folders are expected.
     */
    private File download;

    @Before
    public void mountStorage() throws IOException {
        Host.installOnFixedStorage();
        hwt = PathUtils.getExternalAppFilesPath() + "/fendeDex/HwtTheme";
        ui = hwt + "/com.android.systemui/res/drawable-xxhdpi";
        cache = RuntimeEnvironment.getApplication().getCacheDir();
        download = new File(MediaStoreProvider.root(), FileSaver.getDownloadPath());
    }

    @Test
    public void launcherColourPickedForASwatchIsSavedInThemeXml() throws Exception {
        // Before any edit, workspace_app_text_color in the launcher's theme.xml reads #FFFFFFFF.
        HwtColor screen = start(HwtColor.class, "manufacturer", "Huawei");
        String themeXml = hwt + "/com.huawei.android.launcher/theme.xml";
        assertEquals("#FFFFFFFF", XmlUtils.readAttributeNodeText(themeXml, "/hwthemes/color", "name", "workspace_app_text_color"));

        tap("桌面文字颜色");
        // The colour picker is searched for in the newest window, the dialog just opened by the
        // swatch tap.
        ColorPickerView picker = find(Host.windows().get(Host.windows().size() - 1), ColorPickerView.class);
        picker.selectByHsvColor(0xFF2196F3);
        // The envelope's hex code carries no leading #, so one is added to compare against the
        // stored format.
        String picked = "#" + picker.getColorEnvelope().getHexCode();
        assertNotEquals("#FFFFFFFF", picked);
        // Two confirmations are needed before theme.xml holds the picked colour and the screen is
        // finishing.
        tap("确定");
        tap("确定");

        assertEquals(picked, XmlUtils.readAttributeNodeText(themeXml, "/hwthemes/color", "name", "workspace_app_text_color"));
        // The save also writes navigation_blackspot_normal, here #80000000, so more than the
        // edited colour is persisted.
        assertEquals("#80000000", XmlUtils.readAttributeNodeText(themeXml, "/hwthemes/color", "name", "navigation_blackspot_normal"));
        assertTrue(screen.isFinishing());
    }

    /** The icons of a .hwt, and then the partner icons of AppSys.xml's IconMore pairs. */
    @Test
    public void desktopIconsComeFromAHwtWithTheirPairs() throws Exception {
        byte[] mms = png(Color.RED);
        byte[] contacts = png(Color.GREEN);
        File theme = write(cache + "/蓝.hwt", zip("description.xml", "<HwTheme/>",
                "icons", zip("com.android.mms.png", mms, "com.android.contacts.png", contacts)));
        HwtDesktopIcon screen = start(HwtDesktopIcon.class);

        tap("ic_setting");
        tap("从华为主题（hwt）导入图标");
        tap("是");
        Host.pick(screen, theme.getPath());
        // The wait is on the com.huawei.contacts partner, which must carry the contacts bytes.
        Host.waitFor(() -> new File(hwt + "/icons/com.huawei.contacts.png").exists());

        assertArrayEquals(mms, read(hwt + "/icons/com.android.mms.png"));
        assertArrayEquals(contacts, read(hwt + "/icons/com.android.contacts.png"));
        assertArrayEquals(contacts, read(hwt + "/icons/com.huawei.contacts.png"));
    }

    /** An icon pack APK (its binary appfilter maps chrome and 微信), every icon taken. */
    @Test
    public void desktopIconsComeFromAnIconPack() throws Exception {
        byte[] icon = png(Color.CYAN);
        File pack = write(cache + "/pack.apk", iconPack(icon));
        HwtDesktopIcon screen = start(HwtDesktopIcon.class);

        tap("ic_setting");
        tap("从图标包（apk）导入图标");
        // Import-all takes every mapped icon, so both apps in the pack's appfilter are written.
        tap("导入全部图标");
        Host.pick(screen, pack.getPath());
        Host.waitFor(() -> new File(hwt + "/icons/com.tencent.mm.png").exists());

        assertArrayEquals(icon, read(hwt + "/icons/com.tencent.mm.png"));
        assertArrayEquals(icon, read(hwt + "/icons/com.android.chrome.png"));
    }

    /** PNGs in turn over every app of the list, then PNGs copied under their own names. */
    @Test
    public void desktopIconsComeFromPngsInTurnAndByName() throws Exception {
        File red = write(cache + "/red.png", png(Color.RED));
        File blue = write(cache + "/blue.png", png(Color.BLUE));
        HwtDesktopIcon screen = start(HwtDesktopIcon.class);

        tap("ic_setting");
        tap("从图库导入图标（依次替换）");
        Host.pick(screen, red.getPath(), blue.getPath());
        Host.idle();
        // Two picks over these five apps give three red icons when the picks alternate starting
        // with red: red, blue, red, blue, red. Only the count is asserted, not the positions.
        String[] apps = {"com.android.contacts", "com.android.mms", "com.huawei.camera", "com.android.gallery3d", "com.android.settings"};
        int reds = 0;
        for (String app : apps) {
            if (pixel(hwt + "/icons/" + app + ".png") == Color.RED) reds++;
        }
        assertEquals(3, reds);
        // The com.huawei.contacts partner is kept in step with the icon picked for
        // com.android.contacts.
        assertArrayEquals(read(hwt + "/icons/com.android.contacts.png"), read(hwt + "/icons/com.huawei.contacts.png"));

        // The file name minus .png is taken as the package, so this PNG lands as
        // com.example.notes.png.
        File named = write(cache + "/com.example.notes.png", png(Color.YELLOW));
        tap("ic_setting");
        tap("按文件名导入图标");
        Host.pick(screen, named.getPath());
        Host.waitFor(() -> new File(hwt + "/icons/com.example.notes.png").exists());
        assertArrayEquals(read(named.getPath()), read(hwt + "/icons/com.example.notes.png"));
    }

    @Test
    public void randomBackgroundsAreNumberedInPickOrderAndCleared() throws Exception {
        File red = write(cache + "/red.png", png(Color.RED));
        File blue = write(cache + "/blue.png", png(Color.BLUE));
        HwtDesktopRandom screen = start(HwtDesktopRandom.class);

        tap("btn_more");
        tap("选择背景图片");
        Host.pick(screen, red.getPath(), blue.getPath());
        Host.idle();
        assertArrayEquals(read(red.getPath()), read(hwt + "/icons/icon_background_01.png"));
        assertArrayEquals(read(blue.getPath()), read(hwt + "/icons/icon_background_02.png"));
        assertTrue(new File(hwt + "/icons/icon_mask.png").exists());
        // The screen's grid lists exactly the two backgrounds just written.
        assertEquals(2, ((GridView) screen.findViewById(R.id.grid_stickers)).getAdapter().getCount());

        tap("btn_more");
        tap("清空背景图片");
        tap("是");
        assertFalse(new File(hwt + "/icons/icon_background_01.png").exists());
        assertFalse(new File(hwt + "/icons/icon_background_02.png").exists());
        // Unlike the backgrounds, the mask survives clearing.
        assertTrue(new File(hwt + "/icons/icon_mask.png").exists());
    }

    @Test
    public void fileManagerIconsTakePngsInTurnAndReset() throws Exception {
        File red = write(cache + "/red.png", png(Color.RED));
        File blue = write(cache + "/blue.png", png(Color.BLUE));
        String dir = hwt + "/com.huawei.hidisk/res/drawable-xxhdpi/";
        HwtFileIcon screen = start(HwtFileIcon.class);

        tap("ic_widget_more");
        tap("选择图片（依次替换）");
        Host.pick(screen, red.getPath(), blue.getPath());
        Host.idle();
        int reds = 0;
        for (String icon : new String[]{"folder", "image", "music", "video"}) {
            if (pixel(dir + "ic_list_" + icon + ".png") == Color.RED) reds++;
        }
        // Two picks over the four list icons leave two reds, which matches red, blue, red, blue.
        assertEquals(2, reds);

        tap("ic_widget_more");
        tap("恢复默认");
        // The reset asks first: its confirmation text is on screen before 确定 empties the folder.
        assertNotNull(Host.findByText(screen.getString(R.string.reset_info)));
        tap("确定");
        assertEquals(0, new File(dir).list().length);
    }

    @Test
    public void settingsIconsTakePngsInTurn() throws Exception {
        File green = write(cache + "/green.png", png(Color.GREEN));
        HwtSettingIcon screen = start(HwtSettingIcon.class);

        tap("titlebar_item_more");
        tap("选择图片（依次替换）");
        Host.pick(screen, green.getPath());
        Host.idle();
        // One green PNG reaches icons in both the settings and the systemmanager packages.
        assertArrayEquals(read(green.getPath()), read(hwt + "/com.android.settings/res/drawable-xxhdpi/ic_settings_wireless.png"));
        assertArrayEquals(read(green.getPath()), read(hwt + "/com.huawei.systemmanager/res/drawable-xxhdpi/ic_settings_battery.png"));
    }

    @Test
    public void fontIsInstalledIntoTheThemeWithAPreviewAndDeleted() throws Exception {
        // A genuine TrueType font from the machine's DejaVu folder, so a preview can be drawn; the
        // test needs that file to be present.
        File ttf = write(cache + "/DejaVuSans.ttf", read("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
        HwtFontInside screen = start(HwtFontInside.class, "manufacturer", "Huawei");

        tap("安装字体");
        Host.pick(screen, ttf.getPath());
        Host.idle();
        // The font is installed under the fixed name DroidSansChinese.ttf whatever the source is
        // called, and a preview 1080 pixels wide is rendered beside it.
        assertArrayEquals(read(ttf.getPath()), read(hwt + "/fonts/DroidSansChinese.ttf"));
        assertEquals(1080, BitmapFactory.decodeFile(hwt + "/preview/preview_fonts_0_50.png").getWidth());
        assertEquals("字体已安装", ShadowToast.getTextOfLatestToast());

        tap("删除字体");
        tap("确定");
        // Deleting removes both the font and its preview.
        assertFalse(new File(hwt + "/fonts/DroidSansChinese.ttf").exists());
        assertFalse(new File(hwt + "/preview/preview_fonts_0_50.png").exists());
    }

    @Test
    public void fontPreviewTapReplacesAndLongPressDeletes() throws Exception {
        // Both files are seeded red so the grid has a cell for each.
        write(hwt + "/preview/preview_fonts_0_50.png", png(Color.RED));
        write(hwt + "/fonts/pic_font_default.jpg", png(Color.RED));
        File blue = write(cache + "/blue.png", png(Color.BLUE));
        HwtFontPreview screen = start(HwtFontPreview.class);
        GridView grid = screen.findViewById(R.id.gridView);

        pickInGrid(screen, grid, "preview_fonts_0_50.png", blue.getPath());
        assertArrayEquals(read(blue.getPath()), read(hwt + "/preview/preview_fonts_0_50.png"));

        // Only laid-out children are scanned. The cell is found by its thumbnail tag, which ends
        // with the file path, and the long-click listener is called directly.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (cell.findViewById(R.id.thumbnail).getTag().toString().endsWith("pic_font_default.jpg")) {
                grid.getOnItemLongClickListener().onItemLongClick(grid, cell, i, 0);
            }
        }
        assertFalse(new File(hwt + "/fonts/pic_font_default.jpg").exists());
    }

    /** Each folder's foreground.png drawn over its background.png, saved under the theme's name. */
    @Test
    public void iconMergeDrawsForegroundsOverBackgrounds() throws Exception {
        // A 48×48 foreground whose left half (x from 0 to 23) is red and whose right half is
        // transparent. After merging, pixel (0,0) must be red and pixel (47,0) must show the blue
        // background.
        Bitmap half = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 24; x++) half.setPixel(x, y, Color.RED);
        ByteArrayOutputStream foreground = new ByteArrayOutputStream();
        half.compress(Bitmap.CompressFormat.PNG, 100, foreground);
        File theme = write(cache + "/合成.hwt", zip("icons", zip(
                "dynamic_icons/com.android.mms/foreground.png", foreground.toByteArray(),
                "dynamic_icons/com.android.mms/background.png", png(Color.BLUE))));
        HwtIconMerge screen = start(HwtIconMerge.class);

        tap("选择主题并合成图标");
        Host.pick(screen, theme.getPath());
        // Output goes to external storage in a folder named after the theme file, e.g. 合成 for
        // 合成.hwt, with one PNG for each dynamic_icons package.
        String out = Environment.getExternalStorageDirectory() + "/" + FileSaver.getDownloadPath() + "/合成/com.android.mms.png";
        TextView status = screen.findViewById(R.id.txtStatus);
        Host.waitFor(() -> status.getVisibility() == View.VISIBLE);

        Bitmap merged = BitmapFactory.decodeFile(out);
        assertEquals(Color.RED, merged.getPixel(0, 0));
        assertEquals(Color.BLUE, merged.getPixel(47, 0));
        // The status text must end with that output folder's path.
        assertTrue(status.getText().toString().endsWith(FileSaver.getDownloadPath() + "/合成"));
    }

    @Test
    public void installCopiesTheThemeIntoHuaweiThemesAndOpensTheManager() throws Exception {
        String manager = "com.huawei.android.thememanager";
        // The manager package gets a launcher activity so the open tap has a target to resolve.
        installApp(manager, null);
        ComponentName main = new ComponentName(manager, manager + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
        File sdcard = Environment.getExternalStorageDirectory();
        // Huawei/Themes exists up front; the theme sits on the storage root and is chosen from the
        // list by its file name.
        new File(sdcard, "Huawei/Themes").mkdirs();
        File theme = write(sdcard + "/蓝色.hwt", zip("description.xml", "<HwTheme/>"));
        HwtInstall screen = start(HwtInstall.class);

        tap("选择主题并安装");
        tap("蓝色.hwt");
        assertArrayEquals(read(theme.getPath()), read(sdcard + "/Huawei/Themes/蓝色.hwt"));
        assertEquals(screen.getString(R.string.press_launch_theme_center),
                ((TextView) screen.findViewById(R.id.textViewStatus)).getText().toString());

        tap("打开主题管理");
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(main, launched.getComponent());
    }

    @Test
    public void batteryIconTapReplacesItsFile() throws Exception {
        File red = write(cache + "/red.png", png(Color.RED));
        HwtSystemUIBattery screen = start(HwtSystemUIBattery.class);

        // pickInGrid picks the charging-icon cell of grid_view and supplies the red PNG.
        pickInGrid(screen, screen.findViewById(R.id.grid_view), "ic_statusbar_battery_charging.png", red.getPath());
        assertArrayEquals(read(red.getPath()), read(ui + "/ic_statusbar_battery_charging.png"));
    }

    @Test
    public void otherStatusIconAlsoGoesToItsXmlName() throws Exception {
        File red = write(cache + "/red.png", png(Color.RED));
        // With fileType .png, the picked image is written under both its .png and its .xml name.
        HwtSystemUIOther screen = start(HwtSystemUIOther.class, "fileType", ".png");

        pickInGrid(screen, screen.findViewById(R.id.image_grid), "stat_sys_alarm.png", red.getPath());
        assertArrayEquals(read(red.getPath()), read(ui + "/stat_sys_alarm.png"));
        assertArrayEquals(read(red.getPath()), read(ui + "/stat_sys_alarm.xml"));
    }

    @Test
    public void signalMenuWritesOneImageToTheWholeSetAndDeletesIt() throws Exception {
        File red = write(cache + "/red.png", png(Color.RED));
        HwtSystemUISignal screen = start(HwtSystemUISignal.class, "fileType", ".png");

        tap("ic_packup");
        tap("选择 WiFi 图片");
        Host.pick(screen, red.getPath());
        Host.idle();
        // One image fills the whole WiFi set: levels 0 to 4 and the null state.
        for (int i = 0; i < 5; i++) assertArrayEquals(read(red.getPath()), read(ui + "/stat_sys_wifi_signal_" + i + ".png"));
        assertArrayEquals(read(red.getPath()), read(ui + "/stat_sys_wifi_signal_null.png"));

        tap("ic_packup");
        tap("删除 WiFi 图标");
        // Here the confirmation is labelled 删除, not 确定.
        tap("删除");
        assertEquals(0, new File(ui).list().length);
    }

    /** The toggle's on image, and its pressed and off states from Toggle.xml's List. */
    @Test
    public void toggleIconGoesToItsStates() throws Exception {
        File red = write(cache + "/red.png", png(Color.RED));
        HwtSystemUIToggle screen = start(HwtSystemUIToggle.class);

        pickInGrid(screen, screen.findViewById(R.id.image_grid), "ic_wifi_on.png", red.getPath());
        assertArrayEquals(read(red.getPath()), read(ui + "/ic_wifi_on.png"));
        assertArrayEquals(read(red.getPath()), read(ui + "/ic_wifi_on_pressed.png"));
        // The off image is derived rather than copied: its sampled red channel falls below 255
        // although the source is pure red.
        assertTrue(Color.red(pixel(ui + "/ic_wifi_off.png")) < 255);
        assertTrue(new File(ui + "/ic_wifi_off_pressed.png").exists());
        // Only the picked toggle's states are written; bluetooth's off image stays absent.
        assertFalse(new File(ui + "/ic_bluetooth_off.png").exists());
    }

    @Test
    public void wallpaperImportGoesToEveryWallpaper() throws Exception {
        File green = write(cache + "/green.png", png(Color.GREEN));
        HwtWallpaper screen = start(HwtWallpaper.class);

        tap("导入壁纸");
        Host.pick(screen, green.getPath());
        Host.idle();
        // Checked by pixel, since both targets are .jpg files.
        assertEquals(Color.GREEN, pixel(hwt + "/wallpaper/home_wallpaper_0.jpg"));
        assertEquals(Color.GREEN, pixel(hwt + "/wallpaper/unlock_screen_wallpaper.jpg"));
    }

    @Test
    public void weixinSkinComesFromAHwtAndIsDeleted() throws Exception {
        // The skin is a zip stored as the com.tencent.mm entry of the .hwt, and the same bytes
        // must come out as a single file of that name.
        byte[] skin = zip("res/values/colors.xml", "<resources/>");
        // Placed on the storage root, where the import list shows it by name.
        write(Environment.getExternalStorageDirectory() + "/微信.hwt", zip("description.xml", "<HwTheme/>", "com.tencent.mm", skin));
        start(HwtWeixin.class, "manufacturer", "Huawei");

        tap("导入微信主题");
        tap("从华为主题（hwt）导入");
        tap("微信.hwt");
        Host.waitFor(() -> new File(hwt + "/com.tencent.mm").exists());
        assertArrayEquals(skin, read(hwt + "/com.tencent.mm"));
        assertEquals("主题已安装", ShadowToast.getTextOfLatestToast());

        tap("删除微信主题");
        tap("确定");
        assertFalse(new File(hwt + "/com.tencent.mm").exists());
        assertEquals("微信主题已删除", ShadowToast.getTextOfLatestToast());
    }

    /** Each part of a .hwt goes to its own folder of Download/<App>/<name>_NNN. */
    @Test
    public void extractSavesTheThemePartsToDownload() throws Exception {
        byte[] icon = png(Color.RED);
        // The icons, systemui and settings entries are nested zips, so the extract has to open the
        // inner archives to reach their files. The font holds the three bytes "ttf" so its copy
        // can be checked as text.
        File theme = write(cache + "/提取.hwt", zip(
                "description.xml", "<HwTheme/>",
                "wallpaper/home_wallpaper_0.jpg", icon,
                "fonts/DroidSansChinese.ttf", "ttf",
                "icons", zip("com.android.mms.png", icon),
                "com.android.systemui", zip(
                        "res/drawable-xxhdpi/stat_sys_wifi_signal_1.png", icon,
                        "res/drawable-xxhdpi/stat_sys_signal_2.png", icon,
                        "res/drawable-xxhdpi/ic_statusbar_battery.png", icon,
                        "res/drawable-xxhdpi/ic_wifi_on.png", icon,
                        "res/drawable-xxhdpi/stat_sys_alarm.png", icon),
                "com.android.settings", zip("res/drawable-xxhdpi/ic_settings_wireless.png", icon)));
        String out = extract(theme);
        // Each expected path is a category folder of the output plus the file's own name, and the
        // same red PNG bytes must be found in every one.
        String[] parts = {"图标_静态/com.android.mms.png", "壁纸/home_wallpaper_0.jpg", "状态栏_WiFi/stat_sys_wifi_signal_1.png",
                "状态栏_信号/stat_sys_signal_2.png", "状态栏_电量/ic_statusbar_battery.png", "控制中心_开关/ic_wifi_on.png",
                "设置/ic_settings_wireless.png", "状态栏_其它图标/stat_sys_alarm.png"};
        for (String part : parts) assertArrayEquals(part, icon, read(out + "/" + part));
        assertEquals("ttf", new String(read(out + "/字体/DroidSansChinese.ttf"), "UTF-8"));
    }

    /** A .hwt without icons still gets its other parts extracted. */
    @Test
    public void extractGoesOnWithoutAnIconsFolder() throws Exception {
        File theme = write(cache + "/无图标.hwt", zip("description.xml", "<HwTheme/>", "fonts/DroidSansChinese.ttf", "ttf"));
        assertEquals("ttf", new String(read(extract(theme) + "/字体/DroidSansChinese.ttf"), "UTF-8"));
    }

    /** Extracts the .hwt on the extract screen and gives its one output folder, Download/<App>/<name>_NNN. */
    private String extract(File theme) {
        HwtExtract screen = start(HwtExtract.class, "manufacturer", "Huawei");

        tap("选择主题并提取");
        Host.pick(screen, theme.getPath());
        View result = screen.findViewById(R.id.llResultLayout);
        // The result layout turning visible marks the end of the extract for this helper.
        Host.waitFor(() -> result.getVisibility() == View.VISIBLE);

        // The output folder's name starts with the theme name and an underscore, e.g. 提取_ for
        // 提取.hwt. Exactly one match is required, so a second folder with that prefix fails the
        // test.
        String prefix = theme.getName().replace(".hwt", "_");
        File[] outs = new File(MediaStoreProvider.root(), FileSaver.getDownloadPath()).listFiles((dir, name) -> name.startsWith(prefix));
        assertEquals(1, outs.length);
        return outs[0].getPath();
    }

    /** An imported .hwt fills the form and gets its IconMore partners; it is made again under the edited title. */
    @Test
    public void themeHubImportsAHwtAndCreatesItAgain() throws Exception {
        byte[] mms = png(Color.RED);
        File theme = write(cache + "/蓝天.hwt", zip("description.xml", "<HwTheme><title-cn>蓝天</title-cn><author>华为粉</author>"
                + "<briefinfo>测试</briefinfo></HwTheme>", "icons", zip("com.android.mms.png", mms), "wallpaper/home_wallpaper_0.jpg", mms));
        HwtTheme screen = start(HwtTheme.class);
        tap("导入主题");
        Host.pick(screen, theme.getPath());
        EditText title = screen.findViewById(R.id.txtTitle);
        Host.waitFor(() -> title.length() > 0);
        assertEquals("蓝天", title.getText().toString());
        assertEquals("华为粉", ((EditText) screen.findViewById(R.id.txtAuthor)).getText().toString());
        // The import also writes the mms icon under its partner name, com.huawei.message.
        assertArrayEquals(mms, read(hwt + "/icons/com.huawei.message.png"));

        title.setText("晴天");
        tap("生成主题");
        View result = screen.findViewById(R.id.linearResult);
        Host.waitFor(() -> result.getVisibility() == View.VISIBLE);
        // Saved as the edited title plus .hwt, with no number suffix.
        File saved = new File(download, "晴天.hwt");
        String description = new String(entry(saved, "description.xml"), "UTF-8");
        assertTrue(description, description.contains("<title-cn>晴天</title-cn>") && description.contains("<author>华为粉</author>"));
        assertArrayEquals(mms, entry(saved, "wallpaper/home_wallpaper_0.jpg"));
        // The icons entry is a nested zip, so it is written to the cache and opened again to read
        // the partner icon.
        assertArrayEquals(mms, entry(write(cache + "/icons.zip", entry(saved, "icons")), "com.huawei.message.png"));
    }

    @Test
    public void themeHubCreatesABlankTheme() throws Exception {
        HwtTheme screen = start(HwtTheme.class);
        tap("空白模板");
        // The blank template fills in the default title; generating saves under that title, with
        // the default author in description.xml.
        assertEquals("爱美化主题", ((EditText) screen.findViewById(R.id.txtTitle)).getText().toString());
        tap("生成主题");
        View result = screen.findViewById(R.id.linearResult);
        Host.waitFor(() -> result.getVisibility() == View.VISIBLE);

        String description = new String(entry(new File(download, "爱美化主题.hwt"), "description.xml"), "UTF-8");
        assertTrue(description, description.contains("<author>爱美化</author>"));
    }

    @Test
    public void fontHubMakesAFontHwtFromATtf() throws Exception {
        File ttf = write(cache + "/DejaVuSans.ttf", read("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
        HwtFont screen = start(HwtFont.class);
        tap("选择中文字体");
        Host.pick(screen, ttf.getPath());
        Host.idle();
        // The theme name field defaults to the TTF's file name minus .ttf.
        assertEquals("DejaVuSans", ((EditText) screen.findViewById(R.id.txt_themeName)).getText().toString());

        tap("生成主题");
        View result = screen.findViewById(R.id.linearLayout3);
        Host.waitFor(() -> result.getVisibility() == View.VISIBLE);
        File saved = new File(download, "DejaVuSans.hwt");
        // The TTF is stored unchanged as fonts/DroidSansChinese.ttf. The field's name becomes the
        // font entry of description.xml, and a preview and a default picture are added.
        assertArrayEquals(read(ttf.getPath()), entry(saved, "fonts/DroidSansChinese.ttf"));
        assertTrue(new String(entry(saved, "description.xml"), "UTF-8").contains("<font>DejaVuSans</font>"));
        assertNotNull(entry(saved, "preview/preview_fonts_0_50.png"));
        assertNotNull(entry(saved, "fonts/pic_font_default.jpg"));
    }

    /** Each TTF becomes its own font .hwt named by its title field, here with its preview as cover. */
    @Test
    public void multipleFontsMakeOneHwtPerTtf() throws Exception {
        File sans = write(cache + "/Sans.ttf", read("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
        File serif = write(cache + "/Serif.ttf", read("/usr/share/fonts/truetype/dejavu/DejaVuSerif.ttf"));
        HwtMultipleFonts screen = start(HwtMultipleFonts.class);
        tap("选择字体（最多 5 个）");
        Host.pick(screen, sans.getPath(), serif.getPath());
        EditText second = screen.findViewById(R.id.edtTitle1);
        Host.waitFor(() -> second.length() > 0);
        // The second title field takes Serif from the second file's name, so the fields follow
        // pick order.
        assertEquals("Serif", second.getText().toString());

        ((EditText) screen.findViewById(R.id.edtTitle0)).setText("无衬线");
        // Tapping the cover option is what makes each output carry preview/cover.jpg.
        tap("使用封面");
        tap("生成主题");
        View result = screen.findViewById(R.id.ll_title);
        Host.waitFor(() -> result.getVisibility() == View.VISIBLE);
        for (File ttf : new File[]{sans, serif}) {
            String title = ttf == sans ? "无衬线" : "Serif";
            // Names must match the title, an underscore and one to three digits, e.g. 无衬线_7.hwt,
            // with exactly one file per title.
            File[] saved = download.listFiles((dir, name) -> name.matches(title + "_\\d{1,3}\\.hwt"));
            assertEquals(title, 1, saved.length);
            assertArrayEquals(read(ttf.getPath()), entry(saved[0], "fonts/DroidSansChinese.ttf"));
            assertTrue(new String(entry(saved[0], "description.xml"), "UTF-8").contains("<title-cn>" + title + "</title-cn>"));
            assertNotNull(entry(saved[0], "preview/cover.jpg"));
        }
    }
}
