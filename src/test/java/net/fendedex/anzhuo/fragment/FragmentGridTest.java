/*
 * Robolectric tests, run with native graphics so that bitmaps keep real pixels, for the
 * fragment_image and fragment_viewpager grids. The first test writes solid-colour JPEGs under the
 * theme folder and mounts fragment_image in a bare activity. It checks the two labelled cells and
 * a red thumbnail, then taps a cell, passes a green file through Host.pick, and checks that the
 * file on disk and the thumbnail now match it. The second test puts two fragment_viewpager pages
 * in a ViewPager and uses the identity of each page's grid adapter to tell a kept page from a
 * reloaded one.
 */
package net.fendedex.anzhuo.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.PathUtils;

import host.Host;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.adapter.ViewPagerAdapter;
import net.fendedex.anzhuo.model.MyImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentGridTest {

    /**
     * Theme folder under the external app files path, built again before each test after
     * Host.install has run.
     */
    private String hwt;

    @Before
    public void mountStorage() {
        Host.install();
        hwt = PathUtils.getExternalAppFilesPath() + "/fendeDex/HwtTheme";
    }

    /**
     * Writes a 30x40 bitmap filled with one colour, creating parent folders and overwriting any
     * file already there. JPEG stays lossy even at quality 100, so the pixel checks below allow a
     * tolerance of 8.
     */
    private static File image(String path, int color, Bitmap.CompressFormat format) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    /**
     * The activity's whole content becomes a FrameLayout with the given id, so that a fragment
     * transaction adding to that id finds a container.
     */
    private static FragmentActivity host(int containerId) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(containerId);
        activity.setContentView(container);
        return activity;
    }

    /**
     * getView is only non-null once the fragment's view exists, which commitNow or the pager's
     * idle pass guarantees before this is called.
     */
    private static GridView grid(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    /** The wallpaper tab: Huawei/AppSys.xml /Data/Wallpaper/Item over the theme folder. */
    @Test
    public void imageGridShowsTheAssetsItemsAndReplacesTheTappedOne() throws Exception {
        image(hwt + "/wallpaper/home_wallpaper_0.jpg", Color.RED, Bitmap.CompressFormat.JPEG);
        image(hwt + "/wallpaper/unlock_screen_wallpaper.jpg", Color.BLUE, Bitmap.CompressFormat.JPEG);
        File picked = image(hwt + "/picked.jpg", Color.GREEN, Bitmap.CompressFormat.JPEG);
        FragmentActivity activity = host(1);
        fragment_image page = fragment_image.newInstance("Huawei/AppSys.xml", "/Data/Wallpaper/Item", hwt, 120);
        // commitNow builds the fragment's view synchronously, so the grid can be looked up on the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().add(1, page).commitNow();
        GridView grid = grid(page, R.id.gridView);
        Host.idle();

        // The test expects the lock-screen cell first and the desktop cell second, which is the
        // reverse of the order in which the files were written.
        assertEquals(2, grid.getChildCount());
        assertEquals("锁屏壁纸", ((TextView) grid.getChildAt(0).findViewById(R.id.label)).getText().toString());
        assertEquals("桌面壁纸", ((TextView) grid.getChildAt(1).findViewById(R.id.label)).getText().toString());
        MyImageView other = grid.getChildAt(0).findViewById(R.id.thumbnail);
        MyImageView cell = grid.getChildAt(1).findViewById(R.id.thumbnail);
        // Thumbnails arrive asynchronously, so the test waits for both before reading a pixel. The
        // desktop cell shows the red home_wallpaper_0.jpg.
        Host.waitFor(() -> cell.getBitmap() != null && other.getBitmap() != null);
        assertEquals(255, Color.red(cell.getBitmap().getPixel(0, 0)), 8);

        // Position 1 is the desktop cell, so home_wallpaper_0.jpg is the file that should be
        // replaced.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Host.pick(activity, picked.getPath());
        Host.waitFor(() -> Color.green(cell.getBitmap().getPixel(0, 0)) > 200);

        // Byte equality means the picked file is expected to be copied as it is, not decoded and
        // compressed again.
        assertArrayEquals(Files.readAllBytes(picked.toPath()),
                Files.readAllBytes(new File(hwt + "/wallpaper/home_wallpaper_0.jpg").toPath()));
        assertEquals(255, Color.green(cell.getBitmap().getPixel(0, 0)), 8);
    }

    /** Desktop icon tabs: each page loads once it shows, and again when the pager is refreshed. */
    @Test
    public void pagerPagesLoadOnceAndAgainOnRefresh() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(2);
        activity.setContentView(pager);
        List<Fragment> pages = new ArrayList<>();
        pages.add(fragment_viewpager.newInstance("Huawei/AppSys.xml", "/Data/AppSys/Item", "/fendeDex/HwtTheme/icons"));
        pages.add(fragment_viewpager.newInstance("Huawei/Statusbar.xml", "/Data/WiFi/Item", "/fendeDex/HwtTheme/com.android.systemui"));
        ViewPagerAdapter adapter = new ViewPagerAdapter(activity.getSupportFragmentManager(), pages);
        pager.setAdapter(adapter);
        Host.idle();

        // The adapter is kept so that identity checks can later tell a reused page from a reloaded
        // one.
        ListAdapter first = grid(pages.get(0), R.id.gridView_list).getAdapter();
        assertEquals(5, first.getCount());
        pager.setCurrentItem(1);
        Host.idle();
        assertEquals(5, grid(pages.get(1), R.id.gridView_list).getAdapter().getCount());
        pager.setCurrentItem(0);
        Host.idle();
        // Returning to page 0 must not reload it: the very same adapter object is still set.
        assertSame(first, grid(pages.get(0), R.id.gridView_list).getAdapter());

        // After the refresh, page 0 is expected to get a new adapter that holds the same five
        // items.
        adapter.notifyDataSetChanged();
        Host.idle();
        ListAdapter reloaded = grid(pages.get(0), R.id.gridView_list).getAdapter();
        assertNotNull(reloaded);
        assertNotSame(first, reloaded);
        assertEquals(5, reloaded.getCount());
    }
}
