/*
 * Robolectric tests that drive the theme helpers against real files under the external app files
 * directory: HwThemeIcons sibling icons and toggle variants, ImageSaver's PNG conversion,
 * ZipHelper's nested module zips, IconPackImporter on an icon pack APK, and FileSaver's copies
 * into the shared download folder. Each test writes its own inputs with Host.write and checks the
 * written bytes or the decoded pixels. Host.install runs before each test.
 */
package app.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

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
import java.io.InputStream;
import java.util.zip.ZipFile;

import static host.Host.iconPack;
import static host.Host.png;
import static host.Host.read;
import static host.Host.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * NATIVE graphics mode makes Bitmap encoding and decoding real, so pixel colours and sizes can be
 * asserted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeHelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Working folder of the Huawei theme, set after Host.install in each setup.
     */
    private String hwt;

    @Before
    public void mountStorage() {
        Host.install();
        hwt = PathUtils.getExternalAppFilesPath() + "/fendeDex/HwtTheme";
    }

    /**
     * HwThemeIcons keeps its folders from its first use on, so its two jobs share one test.
     * Huawei/AppSys.xml IconMore pairs com.android.contacts.png with com.huawei.contacts.png;
     * Huawei/Toggle.xml lists ic_wifi_on's variants: a 300px pick is shrunk to the 96px slot, the
     * off states are darkened and the pressed one re-saturated.
     */
    @Test
    public void replacedIconsReachTheirSiblingFiles() throws Exception {
        byte[] icon = png(Color.RED, 8);
        write(hwt + "/icons/com.android.contacts.png", icon);
        write(hwt + "/icons/com.huawei.photos.png", png(Color.BLUE, 8));
        // The contacts icon is applied as a desktop icon, and its IconMore sibling must receive
        // the identical bytes.
        HwThemeIcons.applyStatusIcons(context, hwt + "/icons/com.android.contacts.png", "desktop");
        assertArrayEquals(icon, read(hwt + "/icons/com.huawei.contacts.png"));
        // The photos icon exists, but gallery3d is still absent afterwards: only the pair of the
        // applied icon is copied.
        assertFalse(new File(hwt + "/icons/com.android.gallery3d.png").exists());

        String picked = write(PathUtils.getExternalAppFilesPath() + "/fendeDex/temp.png",
                png(Color.rgb(200, 100, 100), 300)).getPath();
        String ui = hwt + "/com.android.systemui/res/drawable-xxhdpi";
        // The pick is a tinted 300px image, so both the resize and the colour changes show in the
        // results.
        HwThemeIcons.applyToggleIcons(context, picked, ui + "/ic_wifi_on.png");
        Bitmap on = BitmapFactory.decodeFile(ui + "/ic_wifi_on.png");
        assertEquals(96, on.getWidth());
        assertEquals(96, on.getHeight());
        // The centre pixel (48, 48) of the on state keeps the picked colour exactly.
        assertEquals(Color.rgb(200, 100, 100), on.getPixel(48, 48));
        // Darkened: each channel here is 60 lower, 200 to 140 and 100 to 40.
        assertEquals(Color.rgb(140, 40, 40), BitmapFactory.decodeFile(ui + "/ic_wifi_off.png").getPixel(48, 48));
        assertEquals(Color.rgb(140, 40, 40), BitmapFactory.decodeFile(ui + "/ic_wifi_off_pressed.png").getPixel(48, 48));
        // The pressed on state is only checked to decode; its colour is not asserted.
        assertNotNull(BitmapFactory.decodeFile(ui + "/ic_wifi_on_pressed.png"));
        // A toggle that was not picked stays unwritten.
        assertFalse(new File(ui + "/ic_bluetooth_off.png").exists());
    }

    @Test
    public void pickedPictureIsStoredAsPng() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        // A real JPEG, so the first save has to convert it; the second input is already a PNG.
        File jpeg = new File(context.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File png = write(context.getCacheDir() + "/picked.png", png(Color.BLUE, 8));

        ImageSaver.saveUriAsPng(Uri.fromFile(jpeg), hwt + "/wallpaper/home_wallpaper_0.9.png");
        ImageSaver.saveUriAsPng(Uri.fromFile(png), hwt + "/wallpaper/unlock.9.png");

        byte[] converted = read(hwt + "/wallpaper/home_wallpaper_0.9.png");
        // 0x89 followed by 'P' starts the PNG signature, so the JPEG input was re-encoded.
        assertEquals((byte) 0x89, converted[0]);
        assertEquals('P', converted[1]);
        // A width of 20 shows that the picture was not resized.
        assertEquals(20, BitmapFactory.decodeByteArray(converted, 0, converted.length).getWidth());
        // An input that is already a PNG is copied byte for byte.
        assertArrayEquals(read(png.getPath()), read(hwt + "/wallpaper/unlock.9.png"));
    }

    /**
     * A theme's module folders travel as zips inside the theme zip, and come back as folders; a
     * module that travels as a plain folder is kept as it is.
     */
    @Test
    public void themeZipRoundTripKeepsNestedModules() throws Exception {
        String work = PathUtils.getExternalAppFilesPath() + "/fendeDex/MtzTheme";
        byte[] icon = png(Color.YELLOW, 8);
        write(work + "/icons/res/drawable-xxhdpi/com.android.mms.png", icon);
        write(work + "/description.xml", "<theme><title>蓝</title></theme>".getBytes("UTF-8"));

        // Each folder named in the array becomes a single entry holding a zip of that folder,
        // while other files such as description.xml stay plain entries.
        assertEquals("OK", ZipHelper.zipDirectories(work, new String[]{"icons"}));
        try (ZipFile zip = new ZipFile(work + ".zip")) {
            assertNotNull(zip.getEntry("icons"));
            assertNotNull(zip.getEntry("description.xml"));
            try (InputStream inner = zip.getInputStream(zip.getEntry("icons"))) {
                // 'P' then 'K' is the zip local header signature, which shows that the icons entry
                // is itself a zip.
                assertEquals('P', inner.read());
                assertEquals('K', inner.read());
            }
        }

        String out = PathUtils.getExternalAppFilesPath() + "/fendeDex/TempTheme";
        assertEquals("OK", ZipHelper.unzipAndExtractAll(work + ".zip", out, new String[]{"icons"}));
        assertArrayEquals(icon, read(out + "/icons/res/drawable-xxhdpi/com.android.mms.png"));
        // The Chinese text survives the round trip in UTF-8.
        assertEquals("<theme><title>蓝</title></theme>", new String(read(out + "/description.xml"), "UTF-8"));

        // The theme zip is replaced by one that holds icons as plain file entries; unzipping still
        // yields the same file.
        write(work + ".zip", Host.zip("icons/res/drawable-xxhdpi/com.android.mms.png", icon));
        assertEquals("OK", ZipHelper.unzipAndExtractAll(work + ".zip", out, new String[]{"icons"}));
        assertArrayEquals(icon, read(out + "/icons/res/drawable-xxhdpi/com.android.mms.png"));
    }

    /**
     * An icon pack APK: its binary res/xml/appfilter.xml maps com.android.chrome to chrome and
     * com.tencent.mm to 微信; only apps on the Huawei list or the user's list get an icon.
     */
    @Test
    public void iconPackIconsGoToTheThemeUnderPackageNames() throws Exception {
        byte[] icon = png(Color.CYAN, 8);
        File apk = write(context.getCacheDir() + "/pack.apk", iconPack(icon));
        // The user's list holds com.tencent.mm, which is why its icon is expected below.
        write(context.getFilesDir() + "/AppUser.xml",
                "<Data><Item Name=\"微信\" ID=\"com.tencent.mm\"/></Data>".getBytes("UTF-8"));
        String unpacked = PathUtils.getExternalAppFilesPath() + "/fendeDex/TempTheme";

        assertEquals("OK", IconPackImporter.importThemeZip(context, apk.getPath(), unpacked));
        // Exports the unpacked pack's icons into the Huawei icons folder, each named by its
        // package.
        assertEquals("OK", IconPackImporter.exportIconsFromAppfilter("Huawei", unpacked, hwt + "/icons", true));

        assertArrayEquals(icon, read(hwt + "/icons/com.tencent.mm.png"));
        // Chrome is in the appfilter but gets no icon, since it is on neither the Huawei list nor
        // the user's list.
        assertFalse(new File(hwt + "/icons/com.android.chrome.png").exists());
    }

    @Test
    public void savesLandInTheSharedDownloadFolder() throws Exception {
        File shared = new File(MediaStoreProvider.root(), FileSaver.getDownloadPath());
        byte[] theme = "theme".getBytes("UTF-8");
        String zip = write(hwt + ".zip", theme).getPath();

        // The target path is relative to the shared root, under getDownloadPath.
        Uri saved = FileSaver.copyToMediaStore(context, zip, FileSaver.getDownloadPath() + "/蓝_123.hwt");
        assertTrue(FileSaver.isReadable(context, saved));
        assertArrayEquals(theme, read(shared + "/蓝_123.hwt"));

        byte[] wallpaper = png(Color.MAGENTA, 8);
        String extracted = PathUtils.getExternalAppFilesPath() + "/fendeDex/TempTheme";
        write(extracted + "/wallpaper/res/home_wallpaper_0.png", wallpaper);
        // Moving a folder copies its tree into the shared folder and deletes the source.
        FileSaver.moveDirToMediaStore(context, extracted, FileSaver.getDownloadPath() + "/蓝_123", null);
        assertArrayEquals(wallpaper, read(shared + "/蓝_123/wallpaper/res/home_wallpaper_0.png"));
        assertFalse(new File(extracted).exists());
        // getDownloadPath is Download followed by the app name.
        assertEquals("Download/" + AppUtils.getAppName(), FileSaver.getDownloadPath());
    }
}
