/*
 * Robolectric tests, in native graphics mode so Bitmap encoding and decoding give real pixels, run
 * each tool screen on inputs built in a per-test temp directory. They check what the screen writes
 * under Download/<app_name> in the media-store root. The helpers png, zip and ttf make the inputs.
 * output then waits until find, a depth-first search of the output tree, turns up a non-empty file
 * whose path ends with a given tail, which lets a test assert on files written by a background
 * worker. Most tests start a screen with Host.start, tap views by their text, hand paths to the
 * screen's picker with Host.pick, and then inspect the result.
 */
package net.fendedex.anzhuo.activity.Tool;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.xuexiang.xui.widget.spinner.editspinner.EditSpinner;

import host.Host;
import host.MediaStoreProvider;

import net.fendedex.anzhuo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static host.Host.start;
import static host.Host.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tool screens' jobs, each on inputs the test makes, checking what lands in Download/<App>. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolScreensTest {

    /**
     * in holds the inputs each test creates; out is the folder the screens write to.
     */
    private File in;
    private File out;

    @Before
    public void setUp() throws IOException {
        Host.install();
        in = Files.createTempDirectory("tools").toFile();
        // out is built from the app_name string, so it follows the app's own label.
        out = new File(MediaStoreProvider.root(), "Download/" + RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    /**
     * Writes a solid-colour PNG, e.g. png("a.png", 200, 100, Color.RED) gives a 200x100 all-red
     * image at in/a.png.
     */
    private File png(String name, int width, int height, int color) throws IOException {
        File file = new File(in, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    /**
     * Arguments come in pairs of entry name and source path, so their count must be even. For
     * example, zip("Blue.mtz", "fonts/Roboto.ttf", p) makes one entry fonts/Roboto.ttf holding p's
     * bytes.
     */
    private File zip(String name, String... entriesAndFiles) throws IOException {
        File file = new File(in, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entriesAndFiles.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entriesAndFiles[i]));
                zip.write(Files.readAllBytes(Paths.get(entriesAndFiles[i + 1])));
                zip.closeEntry();
            }
        }
        return file;
    }

    private File ttf() throws IOException {
        File file = new File(in, "font.ttf");
        // Copies a font from a fixed system path, so these tests need that file to exist on the
        // machine that runs them.
        Files.copy(Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"), file.toPath());
        return file;
    }

    /** The one file under out whose path ends with tail, once a worker has written it. */
    private File output(String tail) {
        // A one-element array lets the lambda record what it found, since a lambda cannot assign a
        // local variable.
        File[] found = new File[1];
        // The condition both searches and stores the match, so the file returned is the one that
        // ended the wait.
        Host.waitFor(() -> (found[0] = find(out, tail)) != null);
        assertNotNull("no output ending " + tail, found[0]);
        return found[0];
    }

    /**
     * Recurses into subdirectories in listFiles order and returns the first match. listFiles gives
     * null for a missing folder, so the result stays null until out exists.
     */
    private static File find(File dir, String tail) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                File f = find(files[i], tail);
                if (f != null) return f;
            } else if (files[i].getPath().endsWith(tail) && files[i].length() > 0) {
                return files[i];
            }
        }
        return null;
    }

    private static int width(File image) {
        return BitmapFactory.decodeFile(image.getPath()).getWidth();
    }

    @Test
    public void iconResizeSavesEachPickedPngAtTheChosenSize() throws IOException {
        ToolIconResize tool = start(ToolIconResize.class);
        EditSpinner size = tool.findViewById(R.id.spinner_size);
        // A size far too large must make the pick tap show err_size.
        size.setText("99999999999");
        tap("选择图片");
        assertEquals(tool.getString(R.string.err_size), Host.toastText());
        size.setText("96");
        tap("选择图片");
        // Two differently shaped images go in. The 200x100 one is checked by width and the 50x50
        // one by height, and both are expected at 96.
        Host.pick(tool, png("a.png", 200, 100, Color.RED).getPath(), png("b.png", 50, 50, Color.GREEN).getPath());
        File a = output("/a.png");
        File b = output("/b.png");
        assertEquals(96, width(a));
        assertEquals(96, BitmapFactory.decodeFile(b.getPath()).getHeight());
        // Results go into a folder whose name starts with "图标_".
        assertTrue(a.getParentFile().getName().startsWith("图标_"));
    }

    @Test
    public void font2TtfTakesTheFontsOutOfATheme() throws IOException {
        File font = ttf();
        ToolFont2Ttf tool = start(ToolFont2Ttf.class);
        tap("选择文件");
        // Both entries hold the same font bytes, but only fonts/Roboto.ttf is expected under
        // 字体_Blue/fonts.
        Host.pick(tool, zip("Blue.mtz", "fonts/Roboto.ttf", font.getPath(), "description.xml", font.getPath()).getPath());
        File saved = output("字体_Blue/fonts/Roboto.ttf");
        assertArrayEquals(Files.readAllBytes(font.toPath()), Files.readAllBytes(saved.toPath()));
        Host.waitFor(() -> tool.findViewById(R.id.layResult).getVisibility() == View.VISIBLE);
        // The import button is checked only after the result layout is shown.
        assertTrue(tool.findViewById(R.id.btnFontImport).isEnabled());
    }

    @Test
    public void fontPreviewNamesThePickedFontAndRendersTheText() throws Exception {
        ToolFontPreview tool = start(ToolFontPreview.class);
        tap("选择文件");
        Host.pick(tool, ttf().getPath());
        // The shown name comes from the font file itself, not from the file name font.ttf.
        assertEquals("DejaVu Sans", ((TextView) tool.findViewById(R.id.tvFontPreviewName)).getText().toString());
        tap("选择文件");
        // The second pick is an OTF file loaded from the test classpath, replacing the first font.
        Host.pick(tool, new File(getClass().getResource("/otf/BoxSans.otf").toURI()).getPath());
        assertEquals("Box Sans", ((TextView) tool.findViewById(R.id.tvFontPreviewName)).getText().toString());
        ((EditText) tool.findViewById(R.id.edFontPreviewWord)).setText("爱美化 Abc");
        // After the refresh tap, the preview shows exactly the typed text, Chinese and Latin
        // alike.
        tap("刷新");
        assertEquals("爱美化 Abc", ((TextView) tool.findViewById(R.id.tvFontPreview)).getText().toString());
    }

    @Test
    public void imageCreateSavesATransparentOrColouredPng() {
        ToolImageCreate tool = start(ToolImageCreate.class);
        ((EditText) tool.findViewById(R.id.et_width)).setText("30");
        ((EditText) tool.findViewById(R.id.et_height)).setText("20");
        tap("颜色");
        tap("生成图片");
        // The output name carries the typed size, so 30 and 20 give Image_30x20.png.
        Bitmap image = BitmapFactory.decodeFile(output("Image_30x20.png").getPath());
        assertEquals(20, image.getHeight());
        // After the colour tap, pixel (5,5) must be opaque black.
        assertEquals(Color.BLACK, image.getPixel(5, 5));
    }

    @Test
    public void imageRoundCropsRoundsAndSavesAtTheChosenSize() throws IOException {
        ToolImageRound tool = start(ToolImageRound.class);
        tap("选择图片");
        Host.pick(tool, png("photo.png", 300, 200, Color.RED).getPath());
        // Picking an image starts a crop activity for a result. The test builds that activity from
        // the same intent and feeds its result code and intent back to the tool.
        ShadowActivity.IntentForResult crop = shadowOf(tool).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, crop.intent).setup().get();
        shadowOf(tool).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Lets the tool process the crop result before the size is set.
        Host.idle();
        EditSpinner size = tool.findViewById(R.id.spinner_max_size);
        size.setText("99999999999");
        tap("保存图片");
        assertEquals(tool.getString(R.string.err_size), Host.toastText());
        size.setText("100");
        tap("保存图片");
        Bitmap saved = BitmapFactory.decodeFile(output(".png").getPath());
        assertEquals(100, saved.getWidth());
        // The corner pixel (1,1) is fully transparent while the centre (50,50) stays red, showing
        // the corners were cut away.
        assertEquals(0, Color.alpha(saved.getPixel(1, 1)));
        assertEquals(Color.RED, saved.getPixel(50, 50));
    }

    @Test
    public void colorPaletteKeepsTheColourPickedForAnItem() {
        start(ColorPalette.class);
        // The value stored before the dialog opens, so the test can prove it changed.
        int before = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("palette_accent", 0);
        tap("强调色");
        List<View> windows = Host.windows();
        // The last window is the colour dialog just opened, and firstPanel picks a preset whose
        // colour differs from the one firstPanel skips.
        ColorPanelView preset = firstPanel(windows.get(windows.size() - 1));
        preset.performClick();
        Host.idle();
        tap("Select");
        int after = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("palette_accent", 0);
        assertNotEquals(before, after);
        assertEquals(preset.getColor(), after);
    }

    /** The first preset that is not the colour already chosen. */
    private static ColorPanelView firstPanel(View view) {
        // Depth-first through the view tree, skipping any panel whose colour is 0xFFFF7043.
        if (view instanceof ColorPanelView && ((ColorPanelView) view).getColor() != 0xFFFF7043) return (ColorPanelView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorPanelView found = firstPanel(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void apkExtractSavesTheFolderWithMostImages() throws IOException {
        // The same 10x10 PNG is reused for every entry.
        String a = png("a.png", 10, 10, Color.RED).getPath();
        ApkExtract tool = start(ApkExtract.class);
        tap("选择 APK");
        // Two images go in drawable-xxhdpi and one in mipmap-hdpi. Only the two xxhdpi files are
        // expected in the Demo_ folder, and count 2 rules out any others.
        Host.pick(tool, zip("Demo.apk", "AndroidManifest.xml", a, "res/drawable-xxhdpi/ic_0.png", a,
                "res/drawable-xxhdpi/ic_1.png", a, "res/mipmap-hdpi/ic_launcher.png", a).getPath());
        File icon = output("/ic_1.png");
        assertTrue(icon.getParentFile().getName().startsWith("Demo_"));
        assertTrue(new File(icon.getParentFile(), "ic_0.png").exists());
        assertEquals(2, icon.getParentFile().list().length);
    }

    @Test
    public void zipUnzipUnpacksAThemeWithItsModulesAndZipsAFolder() throws Exception {
        String image = png("icon.png", 10, 10, Color.RED).getPath();
        // The inner zip, which holds one image, becomes the launcher module entry of the theme.
        String icons = zip("icons", "res/drawable-xxhdpi/com.android.phone.png", image).getPath();
        ZipUnzip tool = start(ZipUnzip.class);
        tap("解压主题");
        Host.pick(tool, zip("Green.theme", "com.oppo.launcher", icons, "themeInfo.xml", image).getPath());
        File unpacked = output("com.oppo.launcher/res/drawable-xxhdpi/com.android.phone.png");
        // Four parents lead from the image through drawable-xxhdpi, res and the module folder to
        // the folder whose name starts with "Green_". So a module entry is unpacked as a folder of
        // its own.
        assertTrue(unpacked.getParentFile().getParentFile().getParentFile().getParentFile().getName().startsWith("Green_"));

        // The folder to zip is created in external storage, then chosen by tapping its name and
        // confirming.
        File folder = new File(Environment.getExternalStorageDirectory(), "MyTheme");
        new File(folder, "icons").mkdirs();
        Files.copy(Paths.get(image), new File(folder, "icons/a.png").toPath());
        tap("压缩文件夹");
        tap("MyTheme/");
        tap("确定");
        File zipped = output("/MyTheme.zip");
        try (ZipFile zip = new ZipFile(zipped)) {
            assertNotNull(zip.getEntry("icons/a.png"));
        }
    }

    @Test
    public void colorAnalysisShowsThePickedImagesMainColour() throws IOException {
        ColorAnalysis tool = start(ColorAnalysis.class);
        tap("选择图片");
        // Red 248 is 0xF8 in hex, so the dominant colour reads #F80000.
        Host.pick(tool, png("red.png", 40, 40, Color.rgb(248, 0, 0)).getPath());
        assertEquals("主色：#F80000", ((TextView) tool.findViewById(R.id.tv_color_dominant)).getText().toString());
    }

    @Test
    public void appInfoListsUserAppsAndATapCopiesThePackageName() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.demo";
        info.versionName = "2.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.name = "Demo";
        info.applicationInfo.nonLocalizedLabel = "演示应用";
        // Registers the package with the shadow package manager. Its label comes from
        // nonLocalizedLabel.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        start(ToolAppInfo.class);
        // Waits for the list to show the package name, then taps the app by its label.
        Host.waitFor(() -> Host.findByText("com.example.demo") != null);
        tap("演示应用");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("com.example.demo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
