package host;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone supplies and Robolectric lacks, for the start command and the tests: the
 * MediaStore provider, the windows on screen, taps by text and answers to pickers.
 */
public final class Host {

    private Host() {
    }

    /**
     * Mounts the shared storage, registers the MediaStore stand-in under the authority "media"
     * and grants the network permissions the manifest asks for, which a phone grants at install.
     * The app's image loader gets one worker: Robolectric's native graphics lock up when several
     * threads decode at once (the loader keeps the thread count of its first caller).
     */
    public static void install() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This is the loader's first caller when install runs before any activity starts, so its
        // single worker is the one kept.
        app.theme.ImageLoader.getInstance(1, app.theme.ImageLoader.TaskOrder.LIFO);
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(info);
    }

    /**
     * install(), with shared storage in one folder for the whole JVM, emptied first. A phone never
     * moves the app's folders, and the theme helpers keep them in static fields; Robolectric gives
     * each test its own storage, so the later tests of a class would find those fields pointing
     * into an earlier test's folder.
     */
    public static void installOnFixedStorage() {
        // The process id keeps two JVMs running at once out of each other's folders. Every test in
        // one JVM gets the same folder.
        File root = new File(System.getProperty("java.io.tmpdir"), "robolectric-storage-" + ProcessHandle.current().pid());
        com.blankj.utilcode.util.FileUtils.delete(root);
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        install();
    }

    /**
     * The phone's file-name-to-type table where it differs from the JVM's that Robolectric leaves
     * to URLConnection: Android names an .xml file text/xml, the JVM application/xml.
     */
    public static void androidMimeTypes() {
        java.net.FileNameMap jvm = java.net.URLConnection.getFileNameMap();
        // The JVM's map is read before it is replaced, so other names still go to it and the
        // lambda never calls itself. Locale.ROOT keeps the lower-casing the same in every locale,
        // so "A.XML" matches as well.
        java.net.URLConnection.setFileNameMap(name -> name.toLowerCase(java.util.Locale.ROOT).endsWith(".xml") ? "text/xml" : jvm.getContentTypeFor(name));
    }

    /** Runs the main thread until it has had nothing to do for half a second (ten at most). */
    public static void idle() {
        android.os.Looper main = android.os.Looper.getMainLooper();
        long end = System.currentTimeMillis() + 10_000;
        // quiet counts the checks in a row that found the main looper idle. Ten of them, 50 ms
        // apart, make the half second, and any queued task resets it to zero. The ten-second
        // deadline ends the loop even if the looper never rests.
        for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; ) {
            quiet = shadowOf(main).isIdle() ? quiet + 1 : 0;
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Waits up to ten seconds for work on other threads to show on the main thread. */
    public static void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        idle();
    }

    /** The root views of every window on screen, bottom first. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            // WindowManagerGlobal and its field mViews are not public, so both are reached by
            // reflection. Any failure there becomes an IllegalStateException.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> roots = new ArrayList<>();
            for (View v : (List<View>) views.get(instance)) {
                // Hidden roots are left out, and so are roots with no window token: those not yet
                // attached or already removed.
                if (v.getVisibility() == View.VISIBLE && v.getWindowToken() != null) roots.add(v);
            }
            return roots;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Visible texts under root, in layout order. */
    public static void texts(View root, List<String> out) {
        if (root.getVisibility() != View.VISIBLE) return;
        // A WebView shows its address instead of text. As a ViewGroup, its children are still
        // walked.
        if (root instanceof android.webkit.WebView) {
            out.add("[web page " + ((android.webkit.WebView) root).getUrl() + "]");
        } else if (root instanceof TextView) {
            CharSequence t = ((TextView) root).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        } else if (root.getContentDescription() != null && root.isClickable()) {
            out.add("[" + root.getContentDescription() + "]");
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }

    /** The top-most visible view whose text, description or id's entry name is text. */
    public static View findByText(String text) {
        return find(v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())
                || v.getContentDescription() != null && text.contentEquals(v.getContentDescription()) || text.equals(idName(v)));
    }

    /** The top-most visible text field whose hint, id's entry name or text is name. */
    public static android.widget.EditText findField(String name) {
        return (android.widget.EditText) find(v -> v instanceof android.widget.EditText && (name.equals(idName(v))
                || ((TextView) v).getHint() != null && name.contentEquals(((TextView) v).getHint()) || name.contentEquals(((TextView) v).getText())));
    }

    /**
     * findByText, or else the row that shows text in a list or grid on screen (ListView, GridView,
     * RecyclerView), scrolled to row by row as a finger would.
     */
    public static View scrollTo(String text) {
        View found = findByText(text);
        List<View> lists = new ArrayList<>();
        for (View root : windows()) {
            // The predicate always answers false, so the walk visits every visible view and only
            // collects lists. Lists inside hidden views are skipped.
            find(root, v -> {
                if (v instanceof android.widget.AbsListView || v instanceof androidx.recyclerview.widget.RecyclerView) lists.add(v);
                return false;
            });
        }
        // Lists are tried from the last one collected, which sits in the top window. The scan
        // stops at the first row that shows text.
        for (int i = lists.size() - 1; found == null && i >= 0; i--) {
            View list = lists.get(i);
            int rows = list instanceof android.widget.AbsListView ? ((android.widget.AbsListView) list).getCount()
                    : ((androidx.recyclerview.widget.RecyclerView) list).getAdapter().getItemCount();
            for (int row = 0; found == null && row < rows; row++) {
                if (list instanceof android.widget.AbsListView) ((android.widget.AbsListView) list).setSelection(row);
                else ((androidx.recyclerview.widget.RecyclerView) list).scrollToPosition(row);
                // Measuring and laying out at the list's current size makes it bind the rows it
                // scrolled to now, not on a later frame, so findByText can see them.
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                found = findByText(text);
            }
        }
        idle();
        return found;
    }

    private static View find(java.util.function.Predicate<View> match) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), match);
            if (v != null) return v;
        }
        return null;
    }

    /**
     * Children are searched last first, and the view itself only after them. So the deepest,
     * last-drawn match wins, which is the one on top where views overlap. A parent matches only
     * when none of its children does.
     */
    private static View find(View v, java.util.function.Predicate<View> match) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View f = find(g.getChildAt(i), match);
                if (f != null) return f;
            }
        }
        return match.test(v) ? v : null;
    }

    /** The first view of type under root, in layout order. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Unlike the private find, this one ignores visibility. It returns the first match
        // depth-first, the root itself included.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String idName(View v) {
        try {
            // A view with no id gives null. An id with no resource entry, such as a generated one,
            // throws NotFoundException and gives null too.
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return null;
        }
    }

    /** The latest toast's text, or the texts in its view when it has none of its own (blankj's ToastUtils). */
    public static String toastText() {
        // Returns null when no toast was shown. A toast's own text wins over the texts in its
        // view.
        if (ShadowToast.getTextOfLatestToast() != null || ShadowToast.getLatestToast() == null) return ShadowToast.getTextOfLatestToast();
        List<String> texts = new ArrayList<>();
        texts(ShadowToast.getLatestToast().getView(), texts);
        return String.join(" ", texts);
    }

    /** Answers the activity's latest request for a file, as the system picker would. */
    public static void pick(Activity activity, String... paths) {
        ShadowActivity shadow = shadowOf(activity);
        // Taking the request consumes it, so a second pick needs a second request.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        if (request == null) throw new AssertionError("no picker is open");
        Intent data = new Intent();
        // The absolute file resolves a relative path against the working directory now.
        data.setData(Uri.fromFile(new File(paths[0]).getAbsoluteFile()));
        if (paths.length > 1) {
            // The first path goes into data and is also the first clip item, so a reader of either
            // sees the same first file. A single path gets no ClipData, as from a single-choice
            // picker.
            ClipData clip = ClipData.newRawUri("", Uri.fromFile(new File(paths[0]).getAbsoluteFile()));
            for (int i = 1; i < paths.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(new File(paths[i]).getAbsoluteFile())));
            data.setClipData(clip);
        }
        shadow.receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /** The declared activity whose class name is name or ends in "." + name; null: the launcher. */
    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> activityClass(String name) throws Exception {
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        for (android.content.pm.ActivityInfo info : pm.getPackageInfo(pkg, android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
            boolean launcher = name == null && pm.getLaunchIntentForPackage(pkg) != null
                    && info.name.equals(pm.getLaunchIntentForPackage(pkg).getComponent().getClassName());
            if (launcher || name != null && (info.name.equals(name) || info.name.endsWith("." + name))) {
                // When several declared activities match, the first in PackageManager's list wins.
                // ".Main" matches "app.Main" but not "app.DomainMain".
                return (Class<? extends Activity>) Class.forName(info.name);
            }
        }
        throw new ClassNotFoundException(name == null ? "no launcher activity" : name);
    }

    public static List<String> split(String line) {
        List<String> out = new ArrayList<>();
        // Example: --type 'name=a b' --click "OK" gives [--type, name=a b, --click, OK]. Quotes
        // group only where a word starts with them, and they take no escapes; "" gives an empty
        // word.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"|'([^']*)'|(\\S+)").matcher(line);
        while (m.find()) out.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
        return out;
    }

    /**
     * Taps (or long-presses) view as a finger would: a view that takes no such touch itself
     * passes it to the list or grid cell it sits in, or to the nearest parent that takes it.
     */
    public static void tap(View view, boolean longPress) {
        if (longPress ? view.isLongClickable() : view.isClickable()) {
            press(view, longPress);
            return;
        }
        for (View cell = view; cell.getParent() instanceof View; cell = (View) cell.getParent()) {
            // A view in a list row goes to the list's item click, even when an ancestor above the
            // list takes taps. A long press only reaches the list's item long-click listener; with
            // none set, nothing happens.
            if (cell.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) cell.getParent();
                int position = list.getPositionForView(cell);
                if (!longPress) {
                    list.performItemClick(cell, position, list.getItemIdAtPosition(position));
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, cell, position, list.getItemIdAtPosition(position));
                }
                return;
            }
            View parent = (View) cell.getParent();
            if (longPress ? parent.isLongClickable() : parent.isClickable()) {
                press(parent, longPress);
                return;
            }
        }
        // When no ancestor takes the touch, the view itself is pressed, and press still refuses it
        // if it is disabled.
        press(view, longPress);
    }

    /** A finger can't press a disabled view. */
    private static void press(View view, boolean longPress) {
        // The message names a text view by its text in quotes, and any other view by its toString.
        if (!view.isEnabled()) throw new AssertionError((view instanceof TextView ? "\"" + ((TextView) view).getText() + "\"" : view) + " is disabled");
        if (longPress) view.performLongClick(); else view.performClick();
    }

    // Small inputs and steps that the screen tests share.

    /** Installs a user app on the phone, with its label unless label is null. */
    public static void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Taps what shows text, as a finger would, and lets the main thread settle. */
    public static void tap(String text) {
        View view = findByText(text);
        if (view == null) throw new AssertionError("nothing shows " + text);
        tap(view, false);
        idle();
    }

    public static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come as key, value pairs; an odd count throws on the missing value.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    public static byte[] png(int color) {
        return png(color, 48);
    }

    public static byte[] png(int color, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality. Every pixel is color, so pixel() on the written
        // file reads color back.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Taps the grid cell whose thumbnail shows fileName and answers its picker with picked. */
    public static void pickInGrid(Activity activity, android.widget.GridView grid, String fileName, String picked) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // The thumbnail's tag holds the file's path. Matching "/" + fileName keeps "a.png"
            // from matching "ba.png". Only the cells laid out on screen are searched.
            if (cell.findViewById(net.fendedex.anzhuo.R.id.thumbnail).getTag().toString().endsWith("/" + fileName)) {
                grid.performItemClick(cell, i, 0);
                pick(activity, picked);
                idle();
                return;
            }
        }
        throw new AssertionError("no cell for " + fileName);
    }

    /**
     * An icon pack APK: its binary res/xml/appfilter.xml (test resource axml/appfilter.xml) maps
     * com.android.chrome to chrome and com.tencent.mm to 微信; the ten drawables it names are icon.
     */
    public static byte[] iconPack(byte[] icon) throws IOException {
        // Entries alternate name and content, as zip(Object...) reads them.
        List<Object> entries = new ArrayList<>();
        try (InputStream appfilter = Host.class.getResourceAsStream("/axml/appfilter.xml")) {
            entries.add("res/xml/appfilter.xml");
            entries.add(appfilter.readAllBytes());
        }
        for (String name : new String[]{"chrome", "微信", "a", "b", "c", "d", "e", "f", "g", "h"}) {
            entries.add("res/drawable-nodpi/" + name + ".png");
            entries.add(icon);
        }
        return zip(entries.toArray());
    }

    /** A zip of the map's entries, in its order. */
    public static byte[] zip(java.util.Map<String, byte[]> entries) throws IOException {
        List<Object> pairs = new ArrayList<>();
        entries.forEach((name, content) -> {
            pairs.add(name);
            pairs.add(content);
        });
        return zip(pairs.toArray());
    }

    /** A zip of name, content pairs; a content is a byte[] or a String. */
    public static byte[] zip(Object... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                // Entries alternate name and content, and an odd count throws. ZipOutputStream
                // rejects a name used twice with a ZipException.
                zip.putNextEntry(new ZipEntry((String) entries[i]));
                Object content = entries[i + 1];
                zip.write(content instanceof String ? ((String) content).getBytes("UTF-8") : (byte[]) content);
            }
        }
        // The bytes are read only after the try has closed the stream. Closing writes the zip's
        // central directory, and without it the archive can't be opened.
        return bytes.toByteArray();
    }

    public static File write(String path, byte[] content) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        // An existing file is replaced.
        Files.write(file.toPath(), content);
        return file;
    }

    public static byte[] read(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    public static byte[] entry(File zip, String name) throws IOException {
        try (ZipFile file = new ZipFile(zip); InputStream in = file.getInputStream(file.getEntry(name))) {
            return in.readAllBytes();
        }
    }

    public static int pixel(String path) {
        // Only the top-left pixel is read, as an ARGB int; files made by png() are one color
        // throughout.
        return BitmapFactory.decodeFile(path).getPixel(0, 0);
    }
}
