/*
 * Drives the home activity under Robolectric through the consent prompt, the update banner, the
 * rebuild of the installed-app list in AppUser.xml, the tile grid, the title bar and the back
 * handling of a hub screen. Setup installs the Host helpers, clears the shared preferences and
 * starts an UpdateServer on the temporary folder. It stores that server's URL under the "server"
 * preference before any activity exists, and teardown stops the server. The update answer is
 * whatever app/update.json under that folder holds at launch, so a test can change it between
 * launches. Screens opened by taps are read back from the application's queue of started
 * activities.
 */
package net.fendedex.anzhuo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;

import host.Host;
import host.UpdateServer;

import net.fendedex.anzhuo.activity.Honor.HonorTheme;
import net.fendedex.anzhuo.activity.Huawei.HwtFont;
import net.fendedex.anzhuo.activity.Huawei.HwtIconMerge;
import net.fendedex.anzhuo.activity.Huawei.HwtTheme;
import net.fendedex.anzhuo.activity.OPPO.OppoTheme;
import net.fendedex.anzhuo.activity.Other.About;
import net.fendedex.anzhuo.activity.Other.Feedback;
import net.fendedex.anzhuo.activity.Other.PrivacyPolicy;
import net.fendedex.anzhuo.activity.Other.Update;
import net.fendedex.anzhuo.activity.Tool.ToolImageRound;
import net.fendedex.anzhuo.activity.VIVO.TxjFont;
import net.fendedex.anzhuo.activity.Xiaomi.MtzFont;
import net.fendedex.anzhuo.activity.Xiaomi.MtzTheme;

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
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static host.Host.installApp;
import static host.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: consent, the update banner from the stand-in server, the app-list sync and the tiles. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A new root for each test: it is both the folder UpdateServer is started on and the folder
     * serveUpdate writes into, so no two tests share an update answer.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private UpdateServer server;
    /**
     * AppUser.xml in the application's files directory; the consent test waits for it to appear
     * and the age test backdates its modification time.
     */
    private File appUser;

    @Before
    public void startServer() throws IOException {
        Host.install();
        SPStaticUtils.clear(); // its instance outlives a test's application
        server = UpdateServer.start(folder.getRoot(), 0);
        SPStaticUtils.put("server", server.url());
        appUser = new File(RuntimeEnvironment.getApplication().getFilesDir(), "AppUser.xml");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds the activity through create, start and resume, then lets Host.idle run what the
     * launch posted. With consented true it first stores the privacy flag and version code 1, so
     * the test starts past the prompt. With false nothing is stored, so the prompt depends on what
     * the preferences hold after setup's clear and the test's own taps.
     */
    private static MainActivity launch(boolean consented) {
        if (consented) {
            SPStaticUtils.put("sp_privacy", true);
            SPStaticUtils.put("sp_version_code", 1);
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        return home;
    }

    /**
     * Pops one intent from the application's started-activity queue. It gives null when the queue
     * is empty, the class name for an explicit intent, and the intent's toString when there is no
     * component, so an implicit intent still counts as non-null. The bare while loops in the tests
     * call it until null to drain what the launch itself started.
     */
    private static String nextStarted() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return started == null ? null : started.getComponent() == null ? started.toString() : started.getComponent().getClassName();
    }

    private void serveUpdate(String json) throws IOException {
        File file = new File(folder.getRoot(), "app/update.json");
        // Needed on the first write, when the app folder doesn't exist yet; a later call
        // overwrites the file so the next launch gets the new answer.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void declinedConsentClosesTheAppAndAsksAgain() {
        // Declining must both finish the activity and store false. The default of true in the
        // getBoolean call below makes an unset key fail that check, and the second unconsented
        // launch must show the agree button again.
        MainActivity home = launch(false);
        tap("不同意");
        assertTrue(home.isFinishing());
        assertFalse(SPStaticUtils.getBoolean("sp_privacy", true));
        launch(false);
        assertNotNull(Host.findByText("同意"));
    }

    @Test
    public void acceptedConsentSyncsTheInstalledAppsIntoAppUserXml() throws IOException {
        // The installed package's label and id are expected together as one Item entry in the XML
        // written after consent.
        installApp("com.example.notes", "笔记");

        launch(false);
        tap("同意");
        Host.waitFor(appUser::exists);
        assertTrue(SPStaticUtils.getBoolean("sp_privacy", false));
        assertTrue(new String(Files.readAllBytes(appUser.toPath()), StandardCharsets.UTF_8)
                .contains("Name=\"笔记\" ID=\"com.example.notes\""));
        assertNull("consent is asked once per version", Host.findByText("不同意"));
    }

    @Test
    public void theListIsRebuiltOnlyWhenOverThreeDaysOld() throws IOException {
        Files.write(appUser.toPath(), "<Data/>".getBytes(StandardCharsets.UTF_8));
        // Backdated 2 days (2 × 24 × 3,600,000 = 172,800,000 ms), which is under the three-day
        // limit, so the launch leaves the "<Data/>" contents as written.
        appUser.setLastModified(System.currentTimeMillis() - 2 * 24 * 3600_000L);
        launch(true);
        assertEquals("<Data/>", new String(Files.readAllBytes(appUser.toPath()), StandardCharsets.UTF_8));

        // Now 5 days old and past the limit, so the list is rebuilt; any rebuilt file is taken to
        // be longer than the seven bytes of "<Data/>".
        appUser.setLastModified(System.currentTimeMillis() - 5 * 24 * 3600_000L);
        launch(true);
        Host.waitFor(() -> appUser.length() > "<Data/>".length());
        assertTrue(appUser.length() > "<Data/>".length());
    }

    @Test
    public void aNewerVersionShowsTheBannerThatOpensUpdate() throws IOException {
        String json = "{\"VersionCode\":2,\"VersionName\":\"2.0\"}";
        serveUpdate(json);
        MainActivity home = launch(true);
        View banner = home.findViewById(R.id.updateLayout);
        Host.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertNotNull(Host.findByText(home.getString(R.string.new_version)));
        banner.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Update.class.getName(), started.getComponent().getClassName());
        assertEquals(json, started.getStringExtra("updateInfo"));
    }

    @Test
    public void theSameVersionOrBadJsonShowsNoBannerAndNoServerShowsOffline() throws IOException {
        serveUpdate("{\"VersionCode\":1}");
        MainActivity home = launch(true);
        // A banner that stays hidden gives nothing to wait for, so this waits three seconds of
        // wall time (now + 3000 ms) before checking that it is still GONE.
        long answered = System.currentTimeMillis() + 3000;
        Host.waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals(View.GONE, home.findViewById(R.id.updateLayout).getVisibility());

        serveUpdate("<html>");
        home = launch(true);
        Host.waitFor(() -> "获取更新信息出错".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取更新信息出错", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.updateLayout).getVisibility());

        // With the server stopped, the same banner turns visible again, now carrying the offline
        // text instead of the new-version one.
        server.stop();
        home = launch(true);
        View banner = home.findViewById(R.id.updateLayout);
        Host.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertNotNull(Host.findByText(home.getString(R.string.offLine)));
    }

    @Test
    public void eachTileOpensItsScreenOrSheet() {
        MainActivity home = launch(true);
        // Each row holds the tile label to tap, then the item to tap in the sheet it opens (null
        // when the tile opens a screen directly), then the class expected to start.
        String[][] routes = {
                {"小米主题", "小米主题", MtzTheme.class.getName()},
                {"小米主题", home.getString(R.string.item_title_ttf2mtz), MtzFont.class.getName()},
                {"华为主题", home.getString(R.string.activity_title_HwtTheme), HwtTheme.class.getName()},
                {"华为主题", home.getString(R.string.item_title_ttf2hwt), HwtFont.class.getName()},
                {"华为主题", home.getString(R.string.activity_title_Image_Merge), HwtIconMerge.class.getName()},
                {"VIVO主题", home.getString(R.string.item_title_ttf2txj), TxjFont.class.getName()},
                {"OPPO主题", null, OppoTheme.class.getName()},
                {"荣耀主题", null, HonorTheme.class.getName()},
                {"意见反馈", null, Feedback.class.getName()},
                {"工具箱", home.getString(R.string.activity_title_tool_image_round), ToolImageRound.class.getName()},
        };
        while (nextStarted() != null) ;
        // The started queue was drained just above, so each nextStarted in the loop sees only the
        // route's own activity.
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        // Seven tiles, matching the seven distinct first labels in routes.
        assertEquals(7, grid.getAdapter().getItemCount());
        // Window count before any tap. After each route except the toolbox one, the count must
        // return to this, so a sheet left open fails the test.
        int windows = Host.windows().size();
        for (String[] route : routes) {
            tap(route[0]);
            if (route[1] != null) tap(route[1]);
            assertEquals(route[0] + " › " + route[1], route[2], nextStarted());
            if (!route[0].equals("工具箱")) assertEquals(route[0] + " closes its sheet", windows, Host.windows().size());
        }
    }

    @Test
    public void theTitleBarOpensThePrivacyPolicySharingAndAbout() {
        launch(true);
        while (nextStarted() != null) ;
        tap("〈 返回");
        assertEquals(PrivacyPolicy.class.getName(), nextStarted());
        tap("ic_share");
        // Read directly rather than through nextStarted, since the share intent's action and text
        // extra are checked, not a component.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("爱美化APP下载网址 "));
        tap("about");
        assertEquals(About.class.getName(), nextStarted());
    }

    @Test
    public void backTwiceOnAHubReturnsHome() {
        // The hub is built on its own with no home screen beneath it, so only the second back tap
        // is expected to start MainActivity.
        Activity hub = Robolectric.buildActivity(MtzTheme.class).setup().get();
        tap("〈 返回");
        assertNull(shadowOf(hub).getNextStartedActivity());
        tap("〈 返回");
        assertEquals(MainActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertTrue(hub.isFinishing());
    }
}
