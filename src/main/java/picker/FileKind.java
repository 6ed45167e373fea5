package picker;

import java.util.Locale;

/**
 * The kinds of file the app's pickers offer, each told by the extensions of its file names.
 */
public enum FileKind implements FileFilter2 {
    IMAGE("png", "jpg", "jpeg", "webp", "bmp", "gif"),
    APK("apk"),
    HWT("hwt"),
    MTZ("mtz"),
    ITZ("itz"),
    OPPO("theme"),
    TXJ("txj"),
    TTF("ttf"),
    OTF("otf");

    private final String[] extensions;

    FileKind(String... extensions) {
        this.extensions = extensions;
    }

    @Override
    public boolean matches(String fileName) {
        // Locale.ROOT keeps case folding the same on every device, so ICON.PNG matches IMAGE.
        String name = fileName.toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            // The dot is required: "file.xapk" does not match APK, while "a.9.png" matches IMAGE.
            if (name.endsWith("." + extension)) return true;
        }
        return false;
    }
}
