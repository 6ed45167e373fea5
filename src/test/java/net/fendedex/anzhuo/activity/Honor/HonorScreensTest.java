/*
 * Exercises the Honor editing screens under Robolectric with native graphics, so PNGs are actually
 * encoded and their pixels can be read back. Each test writes small inputs to the cache directory,
 * starts a screen with Host.start and taps its menu entries. It then feeds file paths through
 * Host.pick or pickInGrid and checks the files left in the work folder. Storage is installed
 * before the paths are built, and honor and ui are recomputed for every test from the app's
 * external files path.
 */
package net.fendedex.anzhuo.activity.Honor;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.PathUtils;

import app.theme.FileSaver;
import host.Host;
import host.MediaStoreProvider;

import net.fendedex.anzhuo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static host.Host.entry;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Honor screens, each job through its screen, writing into the work folder fendeDex/HonorTheme. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HonorScreensTest {

    private String honor;
    /**
     * The systemui drawable-xxhdpi folder inside the work folder, where the battery, status,
     * signal and toggle screens write.
     */
    private String ui;
    private File cache;

    @Before
    public void mountStorage() {
        Host.installOnFixedStorage();
        honor = PathUtils.getExternalAppFilesPath() + "/fendeDex/HonorTheme";
        ui = honor + "/com.android.systemui/res/drawable-xxhdpi";
        cache = RuntimeEnvironment.getApplication().getCacheDir();
    }

    /** The icons of a .hwt, and then the partner icons of Honor/AppSys.xml's IconMore pairs. */
    @Test
    public void desktopIconsComeFromAHwtWithTheirPairs() throws Exception {
        // Two different colours, so each output can be matched byte for byte to the icon it came
        // from.
        byte[] mms = png(Color.RED);
        byte[] contacts = png(Color.GREEN);
        // The icons entry is itself a zip nested inside the .hwt.
        File theme = write(cache + "/蓝.hwt", zip("description.xml", "<HwTheme/>",
                "icons", zip("com.android.mms.png", mms, "com.android.contacts.png", contacts)));
        HonorDesktopIcon screen = start(HonorDesktopIcon.class);

        tap("more");
        tap("从荣耀主题（hwt）导入图标");
        tap("是");
        Host.pick(screen, theme.getPath());
        // The wait is on a partner file. The checks below show the pairs map com.android.contacts
        // to com.hihonor.contacts and com.android.mms to com.hihonor.mms.
        Host.waitFor(() -> new File(honor + "/icons/com.hihonor.contacts.png").exists());

        assertArrayEquals(mms, read(honor + "/icons/com.android.mms.png"));
        assertArrayEquals(contacts, read(honor + "/icons/com.hihonor.contacts.png"));
        assertArrayEquals(mms, read(honor + "/icons/com.hihonor.mms.png"));
    }

    /** An icon pack APK (its binary appfilter maps chrome and 微信, the user's app); only the apps of the list are taken. */
    @Test
    public void desktopIconsComeFromAnIconPackForTheAppList() throws Exception {
        // The app list holds only com.tencent.mm, so with the list-only option that icon is
        // written, while chrome, which the pack also maps, is not.
        write(RuntimeEnvironment.getApplication().getFilesDir() + "/AppUser.xml",
                "<Data><Item Name=\"微信\" ID=\"com.tencent.mm\"/></Data>".getBytes("UTF-8"));
        byte[] icon = png(Color.CYAN);
        File pack = write(cache + "/pack.apk", iconPack(icon));
        HonorDesktopIcon screen = start(HonorDesktopIcon.class);

        tap("more");
        tap("从图标包（apk）导入图标");
        tap("只导入应用列表中的图标");
        Host.pick(screen, pack.getPath());
        Host.waitFor(() -> new File(honor + "/icons/com.tencent.mm.png").exists());

        assertArrayEquals(icon, read(honor + "/icons/com.tencent.mm.png"));
        assertFalse(new File(honor + "/icons/com.android.chrome.png").exists());
    }

    @Test
    public void randomBackgroundsAreNumberedWithTheMaskAndCleared() throws Exception {
        File red = write(cache + "/red.png", png(Color.RED));
        File blue = write(cache + "/blue.png", png(Color.BLUE));
        HonorDesktopRandom screen = start(HonorDesktopRandom.class);

        tap("more");
        tap("选择背景图片");
        Host.pick(screen, red.getPath(), blue.getPath());
        Host.idle();
        // Pick order sets the number: the first picked file becomes 01 and the second 02, and a
        // mask file is created beside them.
        assertArrayEquals(read(red.getPath()), read(honor + "/icons/icon_background_01.png"));
        assertArrayEquals(read(blue.getPath()), read(honor + "/icons/icon_background_02.png"));
        assertTrue(new File(honor + "/icons/icon_mask.png").exists());

        tap("more");
        tap("清空背景图片");
        tap("是");
        // Clearing removes the numbered backgrounds; the mask is not checked here.
        assertFalse(new File(honor + "/icons/icon_background_01.png").exists());
        assertFalse(new File(honor + "/icons/icon_background_02.png").exists());
    }

    @Test
    public void fileManagerIconsTakePngsInTurnAndReset() throws Exception {
        File red = write(cache + "/red.png", png(Color.RED));
        File blue = write(cache + "/blue.png", png(Color.BLUE));
        String dir = honor + "/com.huawei.hidisk/res/drawable-xxhdpi/";
        HonorFileIcon screen = start(HonorFileIcon.class);

        tap("icon_more");
        tap("选择图片（依次替换）");
        Host.pick(screen, red.getPath(), blue.getPath());
        Host.idle();
        // Two picks over the four list icons, red first, leave exactly two red icons, which
        // matches red, blue, red, blue; which icons turn red is not asserted.
        int reds = 0;
        for (String icon : new String[]{"folder", "image", "music", "video"}) {
            if (pixel(dir + "ic_list_" + icon + ".png") == Color.RED) reds++;
        }
        assertEquals(2, reds);

        tap("icon_more");
        tap("恢复默认");
        tap("确定");
        // After the reset and its confirmation the folder is empty but still exists, since list()
        // must not return null here.
        assertEquals(0, new File(dir).list().length);
    }

    @Test
    public void settingsIconsTakePngsInTurn() throws Exception {
        File green = write(cache + "/green.png", png(Color.GREEN));
        HonorSettingIcon screen = start(HonorSettingIcon.class);

        tap("icon_more");
        tap("选择图片（依次替换）");
        Host.pick(screen, green.getPath());
        Host.idle();
        // One picked image reaches icons of two packages, settings and systemmanager.
        assertArrayEquals(read(green.getPath()), read(honor + "/com.android.settings/res/drawable-xxhdpi/ic_settings_wireless.png"));
        assertArrayEquals(read(green.getPath()), read(honor + "/com.huawei.systemmanager/res/drawable-xxhdpi/ic_settings_battery.png"));
    }

    @Test
    public void installCopiesTheThemeIntoHonorThemesAndOpensTheManager() throws Exception {
        // The manager package is given a launcher activity so that the open tap resolves to main.
        String manager = "com.hihonor.android.thememanager";
        installApp(manager, null);
        ComponentName main = new ComponentName(manager, manager + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
        File sdcard = Environment.getExternalStorageDirectory();
        // Honor/Themes is created up front; the theme file sits on the storage root, where the
        // install list shows it by name.
        new File(sdcard, "Honor/Themes").mkdirs();
        File theme = write(sdcard + "/蓝色.hwt", zip("description.xml", "<HwTheme/>"));
        HonorInstall screen = start(HonorInstall.class);

        tap("选择主题并安装");
        // Tapping the file name in the list installs it straight away; the copy is checked before
        // any other tap.
        tap("蓝色.hwt");
        assertArrayEquals(read(theme.getPath()), read(sdcard + "/Honor/Themes/蓝色.hwt"));
        assertEquals(screen.getString(R.string.press_launch_theme_center),
                ((TextView) screen.findViewById(R.id.textViewStatus)).getText().toString());

        // The launch must land on the launcher component registered above.
        tap("打开主题管理");
        assertEquals(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }

    @Test
    public void batteryIconTapReplacesItsFile() throws Exception {
        File red = write(cache + "/red.png", png(Color.RED));
        HonorSystemUIBattery screen = start(HonorSystemUIBattery.class);

        // pickInGrid targets the cell for that file name in the gv_fonts grid and supplies the
        // picked path.
        pickInGrid(screen, screen.findViewById(R.id.gv_fonts), "ic_statusbar_battery_charging.png", red.getPath());
        assertArrayEquals(read(red.getPath()), read(ui + "/ic_statusbar_battery_charging.png"));
    }

    @Test
    public void otherStatusIconAlsoGoesToItsXmlName() throws Exception {
        File red = write(cache + "/red.png", png(Color.RED));
        // fileType .png is passed as an extra; the picked bytes must land under both the .png and
        // the .xml name.
        HonorSystemUIOther screen = start(HonorSystemUIOther.class, "fileType", ".png");

        pickInGrid(screen, screen.findViewById(R.id.gv_fonts), "stat_sys_alarm.png", red.getPath());
        assertArrayEquals(read(red.getPath()), read(ui + "/stat_sys_alarm.png"));
        assertArrayEquals(read(red.getPath()), read(ui + "/stat_sys_alarm.xml"));
    }

    @Test
    public void signalMenuWritesOneImageToTheWholeSetAndDeletesIt() throws Exception {
        File red = write(cache + "/red.png", png(Color.RED));
        HonorSystemUISignal screen = start(HonorSystemUISignal.class, "fileType", ".png");

        tap("icon_more");
        tap("选择 WiFi 图片");
        Host.pick(screen, red.getPath());
        Host.idle();
        // Signal levels 0 to 4 and the null image all receive the one picked file.
        for (int i = 0; i < 5; i++) assertArrayEquals(read(red.getPath()), read(ui + "/stat_sys_wifi_signal_" + i + ".png"));
        assertArrayEquals(read(red.getPath()), read(ui + "/stat_sys_wifi_signal_null.png"));

        tap("icon_more");
        tap("删除 WiFi 图标");
        tap("确定");
        // Deleting the WiFi set, after its confirmation, leaves the ui folder empty.
        assertEquals(0, new File(ui).list().length);
    }

    /** The toggle's on image, and its pressed and off states, all in the Honor folder. */
    @Test
    public void toggleIconGoesToItsStates() throws Exception {
        File red = write(cache + "/red.png", png(Color.RED));
        HonorSystemUIToggle screen = start(HonorSystemUIToggle.class);

        pickInGrid(screen, screen.findViewById(R.id.grid_toggle), "ic_wifi_on.png", red.getPath());
        assertArrayEquals(read(red.getPath()), read(ui + "/ic_wifi_on.png"));
        assertArrayEquals(read(red.getPath()), read(ui + "/ic_wifi_on_pressed.png"));
        // The off state is derived rather than copied: the red channel of its sampled pixel is
        // below 255 although the source is pure red.
        assertTrue(Color.red(pixel(ui + "/ic_wifi_off.png")) < 255);
        // This screen writes no systemui copy into the Huawei work folder.
        assertFalse(new File(ui.replace("HonorTheme", "HwtTheme")).exists());
    }

    @Test
    public void wallpaperAddGoesToEveryWallpaper() throws Exception {
        File green = write(cache + "/green.png", png(Color.GREEN));
        HonorWallpaper screen = start(HonorWallpaper.class);

        tap("添加");
        Host.pick(screen, green.getPath());
        Host.idle();
        // Compared by pixel rather than by bytes, since the outputs are .jpg files.
        assertEquals(Color.GREEN, pixel(honor + "/wallpaper/home_wallpaper_0.jpg"));
        assertEquals(Color.GREEN, pixel(honor + "/wallpaper/unlock_screen_wallpaper.jpg"));
    }

    @Test
    public void themeHubImportsAHwtAndCreatesItAgain() throws Exception {
        byte[] mms = png(Color.RED);
        File theme = write(cache + "/蓝天.hwt", zip("description.xml", "<HwTheme><title-cn>蓝天</title-cn><author>荣耀粉</author>"
                + "<briefinfo>测试</briefinfo></HwTheme>", "icons", zip("com.android.mms.png", mms)));
        HonorTheme screen = start(HonorTheme.class);
        tap("导入主题");
        Host.pick(screen, theme.getPath());
        EditText title = screen.findViewById(R.id.edit_3_1_theme_title);
        Host.waitFor(() -> title.length() > 0);
        assertEquals("荣耀粉", ((EditText) screen.findViewById(R.id.edit_3_1_theme_author)).getText().toString());
        assertArrayEquals(mms, read(honor + "/icons/com.hihonor.mms.png"));
        // Besides filling the form fields, the import writes the icon under its com.hihonor
        // partner name and enables the create button.
        assertTrue("a loaded theme can be created", screen.findViewById(R.id.btn_3_1_theme_create).isEnabled());

        title.setText("晴天");
        tap("生成主题");
        Host.waitFor(() -> screen.findViewById(R.id.layout_3_1_share_link).getVisibility() == View.VISIBLE);
        // Output goes to the download path under MediaStoreProvider's root, named as the edited
        // title plus an underscore and three digits, e.g. 晴天_042.hwt; exactly one file must match.
        File[] saved = new File(MediaStoreProvider.root(), FileSaver.getDownloadPath()).listFiles((dir, name) -> name.matches("晴天_\\d{3}\\.hwt"));
        assertEquals(1, saved.length);
        String description = new String(entry(saved[0], "description.xml"), "UTF-8");
        assertTrue(description, description.contains("<title-cn>晴天</title-cn>") && description.contains("<author>荣耀粉</author>"));
        assertNotNull(entry(saved[0], "icons"));
    }
}
