package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.SPStaticUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app as its host would. Robolectric creates AppInit, then this
 * starts the launcher activity, or the one named first in start.args, with string extras, then
 * takes the steps that follow: start.args = "[Activity] [-e key value]... [--click text]...
 * [--long text]... [--pick file[,file]]... [--wait text]...". An activity a step starts comes to
 * the front; a wait lets work on other threads go on until the text shows (ten seconds at most).
 * At the end it prints
 * the visible texts of every window and the toasts, and writes a screenshot to target/start/.
 * The stand-in server serves target/start/server on port 8765 (another if that one is taken), and
 * the app's setting "server" points at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private Activity current;

    @Test
    public void start() throws Exception {
        // the phone's shared storage is the folder MediaStore saves land in (target/start/storage),
        // so the app's folders outlive the run
        MediaStoreProvider.root().mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(MediaStoreProvider.root().getAbsoluteFile().toPath());
        java.lang.reflect.Field files = ShadowEnvironment.class.getDeclaredField("EXTERNAL_FILES_DIR");
        files.setAccessible(true);
        files.set(null, MediaStoreProvider.root().getAbsoluteFile().toPath());
        Host.install();
        Host.androidMimeTypes();
        File serverRoot = new File("target/start/server");
        serverRoot.mkdirs();
        UpdateServer server;
        try {
            server = UpdateServer.start(serverRoot, 8765);
        } catch (java.net.BindException e) {
            server = UpdateServer.start(serverRoot, 0);
        }
        SPStaticUtils.put("server", server.url());
        System.out.println("> server " + server.url() + " serves " + serverRoot.getAbsolutePath());
        List<String> args = Host.split(System.getProperty("start.args", ""));
        int i = 0;
        String name = !args.isEmpty() && !args.get(0).startsWith("-") ? args.get(i++) : null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Host.activityClass(name));
        for (; i + 2 < args.size() + 1 && "-e".equals(args.get(i)); i += 3) {
            intent.putExtra(args.get(i + 1), args.get(i + 2));
        }
        open(intent);
        for (; i + 1 < args.size(); i += 2) {
            String arg = args.get(i + 1);
            if ("--click".equals(args.get(i)) || "--long".equals(args.get(i))) {
                View view = Host.findByText(arg);
                if (view == null) throw new AssertionError("nothing on screen shows \"" + arg + "\"");
                System.out.println("> " + args.get(i).substring(2) + " \"" + arg + "\"");
                Host.tap(view, "--long".equals(args.get(i)));
            } else if ("--pick".equals(args.get(i))) {
                System.out.println("> pick " + arg);
                Host.pick(current, arg.split(","));
            } else if ("--wait".equals(args.get(i))) {
                System.out.println("> wait for \"" + arg + "\"");
                Host.waitFor(() -> Host.findByText(arg) != null);
            } else {
                throw new IllegalArgumentException("unknown step " + args.get(i));
            }
            Host.idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) open(next);
        }
        report();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        System.out.println("> start " + intent.getComponent().getShortClassName() + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity caller = current;
        current = Robolectric.buildActivity(cls, intent).setup().get();
        Host.idle();
        // an activity started for result that has already answered hands its answer back
        ShadowActivity.IntentForResult request = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
        if (current.isFinishing() && request != null && intent.filterEquals(request.intent)) {
            System.out.println("> " + current.getClass().getSimpleName() + " answers " + caller.getClass().getSimpleName());
            shadowOf(caller).receiveResult(request.intent, shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
            current = caller;
            Host.idle();
        }
    }

    private void report() throws Exception {
        String name = current.getClass().getSimpleName();
        System.out.println("== " + name + (current.isFinishing() ? " (finishing)" : ""));
        File dir = new File("target/start");
        dir.mkdirs();
        View decor = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> windows = Host.windows();
        List<View> shown = new ArrayList<>(windows.subList(Math.max(0, windows.indexOf(decor)), windows.size()));
        // a dialog shown in onCreate was added before the activity's own window
        for (View root : windows.subList(0, Math.max(0, windows.indexOf(decor)))) {
            if (((WindowManager.LayoutParams) root.getLayoutParams()).token == ((WindowManager.LayoutParams) decor.getLayoutParams()).token) shown.add(root);
        }
        for (View root : shown) {
            List<String> texts = new ArrayList<>();
            Host.texts(root, texts);
            for (String t : texts) System.out.println("  " + t);
            canvas.save();
            if (root != decor) canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        System.out.println("Download folder: " + new File(MediaStoreProvider.root(), "Download").getAbsolutePath());
        System.out.println("app files: " + com.blankj.utilcode.util.PathUtils.getExternalAppFilesPath());
    }
}
