/*
 * Runs each brand's extract screen, and the toolbox unzip screen, on a file that holds plain text,
 * and checks that each screen shows its own failure toast. Each table row gives the screen class,
 * the button to tap, the extension for the bad file, the expected toast and optional name/value
 * extras. copyOfRange from index 4 turns those extras, if any, into the String array passed to
 * Host.start.
 */
package net.fendedex.anzhuo.activity;

import android.app.Activity;

import host.Host;

import net.fendedex.anzhuo.activity.Huawei.HwtExtract;
import net.fendedex.anzhuo.activity.OPPO.OppoExtract;
import net.fendedex.anzhuo.activity.Tool.ZipUnzip;
import net.fendedex.anzhuo.activity.VIVO.ItzExtract;
import net.fendedex.anzhuo.activity.Xiaomi.MtzExtract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The extract screens of the brands and the toolbox, given a file that is no zip. */
@RunWith(RobolectricTestRunner.class)
public class ExtractScreensTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aFileThatIsNoZipGetsEachScreensFailureToast() throws Exception {
        Host.installOnFixedStorage();
        String bad = RuntimeEnvironment.getApplication().getCacheDir() + "/bad.";
        // class, button, file type, failure toast, extras
        Object[][] screens = {
                {HwtExtract.class, "选择主题并提取", "hwt", "解压主题失败", "manufacturer", "Huawei"},
                {MtzExtract.class, "选择MTZ主题文件", "mtz", "操作失败"},
                {OppoExtract.class, "选择主题并提取", "theme", "操作失败"},
                {ItzExtract.class, "选择ITZ主题并提取", "itz", "操作失败"},
                {ZipUnzip.class, "解压主题", "mtz", "解压操作失败"}};
        for (Object[] s : screens) {
            // Reset for each row so the waitFor condition can't be met by the toast the previous
            // screen left behind.
            ShadowToast.reset();
            Activity screen = Host.start((Class<Activity>) s[0], Arrays.copyOfRange(s, 4, s.length, String[].class));
            Host.tap((String) s[1]);
            // The file is named "bad." plus the row's extension, so each screen receives the file
            // type it asks for, yet with bytes that are no zip.
            Host.pick(screen, Host.write(bad + s[2], "not a zip".getBytes(StandardCharsets.UTF_8)).getPath());
            Host.waitFor(() -> Host.toastText() != null);
            assertEquals(s[0].toString(), s[3], Host.toastText());
        }
    }
}
