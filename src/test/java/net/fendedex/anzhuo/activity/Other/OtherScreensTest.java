/*
 * Robolectric tests that drive the Update, Donate and Settings screens end to end. Each test
 * prepares files or an installed app, builds the activity, clicks its buttons, then checks the
 * latest toast, view visibility and the files written to storage. Before every test the host is
 * installed, an UpdateServer is started over the temporary folder's root, and its URL is stored
 * under the preference key "server", so the files a test writes into that folder are what the
 * screens download. The server is stopped after every test. Because this setup runs first, the
 * setting is already in place when any activity is built.
 */
package net.fendedex.anzhuo.activity.Other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SPStaticUtils;

import net.fendedex.anzhuo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;

import helper.ServerHelper;
import host.Host;
import host.UpdateServer;

import static host.Host.installApp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Update and Donate against the stand-in server, which the setting "server" points at. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * Each test gets a fresh directory. The test relies on a file under this root being served at
     * the matching path, e.g. app/app.apk at server.url() + "/app/app.apk".
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private UpdateServer server;

    @Before
    public void startServer() throws Exception {
        Host.install();
        // No port is hard-coded; the address is only ever read back through server.url().
        server = UpdateServer.start(folder.getRoot(), 0);
        SPStaticUtils.put("server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void updateDownloadsTheApkAndChecksItsMd5() throws Exception {
        // A Random seeded with 1 fills the 100,000 bytes the same way on every run, so a failing
        // comparison is repeatable.
        byte[] apk = new byte[100_000];
        new Random(1).nextBytes(apk);
        File dir = folder.newFolder("app");
        Files.write(new File(dir, "app.apk").toPath(), apk);
        // BigInteger(1, digest) reads the 16 digest bytes as a non-negative number, and %032X pads
        // it with leading zeros to 32 uppercase hex digits. A digest whose first byte is 0x00
        // therefore still yields 32 characters.
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        // DownloadUrl points back at this server, and ApkMd5 carries the real digest, so the first
        // download must pass the check.
        String json = "{\"VersionName\":\"2.0\",\"ModifyContent\":\"修复若干问题\",\"DownloadUrl\":\"" + server.url()
                + "/app/app.apk\",\"ApkMd5\":\"" + md5 + "\"}";
        Files.write(new File(dir, "update.json").toPath(), json.getBytes(StandardCharsets.UTF_8));

        // the home screen fetches update.json and hands it to Update
        String updateInfo;
        // The info is read over a real URL connection rather than passed as the json string, so
        // the served file is what the screen receives.
        try (InputStream in = new URL(ServerHelper.url("https://updates.example/app/update.json")).openStream()) {
            updateInfo = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Update update = download(updateInfo);
        View result = update.findViewById(R.id.ResultLayout);
        Host.waitFor(() -> result.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, result.getVisibility());
        // The saved name is built from VersionName "2.0", giving 爱美化2.0.apk under Download/爱美化.
        assertEquals("爱美化2.0.apk已保存到：Download/爱美化", ((TextView) update.findViewById(R.id.FileNameTextView)).getText().toString());
        File saved = new File(PathUtils.getExternalStoragePath() + "/Download/爱美化/爱美化2.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));

        // Swapping in another 32-digit hex string keeps the JSON well formed but breaks only the
        // digest. The error toast and ResultLayout staying GONE show the downloaded file is
        // rejected.
        Update wrong = download(updateInfo.replace(md5, "0123456789ABCDEF0123456789ABCDEF"));
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("文件校验失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, wrong.findViewById(R.id.ResultLayout).getVisibility());
    }

    /**
     * Passes the info as the "updateInfo" extra, runs the activity through setup and clicks the
     * download button. It returns without waiting, so each caller waits for its own result.
     */
    private static Update download(String updateInfo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Update.class).putExtra("updateInfo", updateInfo);
        Update update = Robolectric.buildActivity(Update.class, intent).setup().get();
        update.findViewById(R.id.DownloadButton).performClick();
        return update;
    }

    @Test
    public void donateRefusesAQrImageWhoseMd5Differs() throws Exception {
        // A solid 64x64 image, PNG-encoded, is written under the file name the Donate screen
        // downloads.
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF00AA00);
        File served = new File(folder.getRoot(), "weixin.jpg");
        try (FileOutputStream out = new FileOutputStream(served)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // No click is made: building the activity is enough to start its download and check.
        Donate donate = Robolectric.buildActivity(Donate.class).setup().get();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(donate.getString(R.string.failure), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, donate.findViewById(R.id.QRImageView).getVisibility());
        File downloaded = new File(PathUtils.getInternalAppFilesPath(), "weixin.jpg");
        // Equal lengths show the file arrived whole, so the failure toast comes from the content
        // check, not from the transfer.
        assertEquals(served.length(), downloaded.length());
    }

    @Test
    public void settingsRebuildsTheAppListsAndExportsThem() throws Exception {
        installApp("com.example.notes", "记事本");
        File user = new File(RuntimeEnvironment.getApplication().getFilesDir(), "AppUser.xml");
        // AppUser.xml is seeded with an empty root element, so the rebuild has an existing file to
        // replace.
        Files.write(user.toPath(), "<Data/>".getBytes(StandardCharsets.UTF_8));

        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.buttonAppUpdate).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(settings.getString(R.string.UpdateSuccess), ShadowToast.getTextOfLatestToast());
        String users = new String(Files.readAllBytes(user.toPath()), StandardCharsets.UTF_8);
        // The file content is the assertion message, so a failure prints what was written.
        assertTrue(users, users.contains("Name=\"记事本\" ID=\"com.example.notes\""));
        assertTrue(new File(user.getParentFile(), "AppSys.xml").isFile());

        // After export, Download/爱美化 must hold exactly two files.
        settings.findViewById(R.id.buttonAppExport).performClick();
        File[] exported = new File(PathUtils.getExternalStoragePath() + "/Download/爱美化").listFiles();
        assertNotNull(exported);
        assertEquals(2, exported.length);
    }
}
