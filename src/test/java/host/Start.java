package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.SPStaticUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app as its host would. Robolectric creates AppInit, then this
 * starts the launcher activity, or the one named first in start.args, with string extras, then
 * takes the steps that follow: start.args = "[Activity] [-e key value]... [--app package[=label]]...
 * [--click text]... [--long text]... [--type field=text]... [--back]... [--pick file[,file]]...
 * [--wait text]...". The apps are installed before the first activity opens. An activity a step
 * starts comes to the front; one that finishes goes, and the one under it comes back; a wait lets
 * work on other threads go on until the text shows (ten seconds at most). At the end it prints
 * the visible texts of every window and the toasts, and writes a screenshot to target/start/.
 * The stand-in server serves target/start/server on port 8765 (another if that one is taken), and
 * the app's setting "server" points at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** The activities open, the front one first. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The request each activity started for a result answers when it finishes. */
    private final Map<Activity, Intent> requests = new HashMap<>();
    private Activity current;

    @Test
    public void start() throws Exception {
        // the phone's shared storage is the folder MediaStore saves land in (target/start/storage),
        // so the app's folders outlive the run
        MediaStoreProvider.root().mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(MediaStoreProvider.root().getAbsoluteFile().toPath());
        java.lang.reflect.Field files = ShadowEnvironment.class.getDeclaredField("EXTERNAL_FILES_DIR");
        files.setAccessible(true);
        // The private field is set by reflection so that app-specific external files land in the
        // same folder.
        files.set(null, MediaStoreProvider.root().getAbsoluteFile().toPath());
        Host.install();
        Host.androidMimeTypes();
        File serverRoot = new File("target/start/server");
        serverRoot.mkdirs();
        UpdateServer server;
        try {
            server = UpdateServer.start(serverRoot, 8765);
        } catch (java.net.BindException e) {
            // Port 0 lets the system choose a free port, and server.url() carries the one taken.
            server = UpdateServer.start(serverRoot, 0);
        }
        SPStaticUtils.put("server", server.url());
        System.out.println("> server " + server.url() + " serves " + serverRoot.getAbsolutePath());
        List<String> args = Host.split(System.getProperty("start.args", ""));
        int i = 0;
        // The first word names the activity only when it doesn't start with "-"; otherwise the
        // launcher opens.
        String name = !args.isEmpty() && !args.get(0).startsWith("-") ? args.get(i++) : null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Host.activityClass(name));
        // -e options are read only right after the activity name; an -e later on is an unknown
        // step.
        for (; i + 2 < args.size() + 1 && "-e".equals(args.get(i)); i += 3) {
            intent.putExtra(args.get(i + 1), args.get(i + 2));
        }
        // Every --app in the list is installed before the first activity opens. The step loop
        // below then passes over --app and its value.
        for (int j = i; j + 1 < args.size(); j++) {
            if (!"--app".equals(args.get(j))) continue;
            String[] app = args.get(j + 1).split("=", 2);
            System.out.println("> app " + app[0] + " installed");
            Host.installApp(app[0], app.length > 1 ? app[1] : null);
        }
        open(intent);
        while (i < args.size()) {
            String step = args.get(i++);
            // Every step except --back takes one argument.
            String arg = "--back".equals(step) ? null : args.get(i++);
            if ("--click".equals(step) || "--long".equals(step)) {
                View view = Host.scrollTo(arg);
                if (view == null) throw new AssertionError("nothing on screen shows \"" + arg + "\"");
                System.out.println("> " + step.substring(2) + " \"" + arg + "\"");
                Host.tap(view, "--long".equals(step));
            } else if ("--type".equals(step)) {
                // The argument is split at the first "=" only, so the text may hold "=" but the
                // field name may not. With no "=" there is no text, and this throws.
                String[] typed = arg.split("=", 2);
                android.widget.EditText field = Host.findField(typed[0]);
                if (field == null) throw new AssertionError("no text field on screen is \"" + typed[0] + "\"");
                if (!field.isEnabled()) throw new AssertionError("\"" + typed[0] + "\" is disabled");
                System.out.println("> type \"" + typed[1] + "\" into \"" + typed[0] + "\"");
                // Focus comes first, as when a finger taps the field, so focus listeners run
                // before the text changes.
                field.requestFocus();
                field.setText(typed[1]);
            } else if ("--back".equals(step)) {
                System.out.println("> back");
                List<View> windows = Host.windows();
                // Back goes to the top window, which is a dialog when one is shown, not always the
                // activity. Both down and up are sent, since back is acted on at key up.
                View front = windows.get(windows.size() - 1);
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if ("--pick".equals(step)) {
                System.out.println("> pick " + arg);
                Host.pick(current, arg.split(","));
            } else if ("--wait".equals(step)) {
                System.out.println("> wait for \"" + arg + "\"");
                Host.waitFor(() -> Host.findByText(arg) != null);
            } else if (!"--app".equals(step)) {
                throw new IllegalArgumentException("unknown step " + step);
            }
            Host.idle();
            closeFinished();
            // Only explicit starts open an activity; an intent with no component is left alone.
            // closeFinished runs first, so the activity under a finished one is back before the
            // new one covers it.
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
        // This is read from the caller before the new activity becomes current.
        ShadowActivity.IntentForResult request = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
        // A caller that finished in the same step in which it started this one is destroyed.
        // Otherwise it is only stopped and waits under the new one.
        if (caller != null && caller.isFinishing()) stack.pop().pause().stop().destroy();
        else if (caller != null) stack.peek().pause().stop();
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        current = stack.peek().get();
        // Only a request made for a result (request code 0 or more) for this very intent is
        // remembered. A plain startActivity gets no answer back.
        if (request != null && request.requestCode >= 0 && intent.filterEquals(request.intent)) requests.put(current, request.intent);
        Host.idle();
        closeFinished();
    }

    /**
     * A finished activity goes, with its windows, and the one under it comes to the front again
     * through its own restart, with the answer it asked for. The last one stays for the report.
     */
    private void closeFinished() {
        // Several activities can finish in one step. The loop drops each one and skips the restart
        // of any that is itself finishing. The last activity stays even when finishing, so report
        // has something to show.
        while (current.isFinishing() && stack.size() > 1) {
            ActivityController<? extends Activity> done = stack.pop();
            done.pause().stop().destroy();
            current = stack.peek().get();
            if (current.isFinishing()) continue;
            System.out.println("> back to " + current.getClass().getSimpleName());
            // Restart, then the result, then resume: this is the order a phone uses, so
            // onActivityResult runs before onResume.
            stack.peek().restart();
            Intent request = requests.remove(done.get());
            if (request != null) {
                System.out.println("> " + done.get().getClass().getSimpleName() + " answers " + current.getClass().getSimpleName());
                shadowOf(current).receiveResult(request, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
            }
            stack.peek().resume();
            Host.idle();
        }
    }

    private void report() throws Exception {
        String name = current.getClass().getSimpleName();
        System.out.println("== " + name + (current.isFinishing() ? " (finishing)" : ""));
        File dir = new File("target/start");
        dir.mkdirs();
        View decor = current.getWindow().getDecorView();
        // Math.max keeps width and height at least 1, since createBitmap rejects zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> windows = Host.windows();
        // When the decor view isn't among the windows, indexOf gives -1 and every window is shown.
        List<View> shown = new ArrayList<>(windows.subList(Math.max(0, windows.indexOf(decor)), windows.size()));
        // a dialog shown in onCreate was added before the activity's own window
        for (View root : windows.subList(0, Math.max(0, windows.indexOf(decor)))) {
            // Dialogs of this activity share its window token, which is compared here by
            // reference.
            if (((WindowManager.LayoutParams) root.getLayoutParams()).token == ((WindowManager.LayoutParams) decor.getLayoutParams()).token) shown.add(root);
        }
        for (View root : shown) {
            List<String> texts = new ArrayList<>();
            Host.texts(root, texts);
            for (String t : texts) System.out.println("  " + t);
            canvas.save();
            // Other windows are drawn centred over the activity, where a dialog sits by default.
            if (root != decor) canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        if (Host.toastText() != null) {
            System.out.println("  toast: " + Host.toastText());
        }
        // The file is named after the activity and replaces one from an earlier run.
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        System.out.println("Download folder: " + new File(MediaStoreProvider.root(), "Download").getAbsolutePath());
        System.out.println("app files: " + com.blankj.utilcode.util.PathUtils.getExternalAppFilesPath());
    }
}
