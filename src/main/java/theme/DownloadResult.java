package theme;

import java.io.File;

/**
 * What a download gave: the file written.
 */
public class DownloadResult {

    /**
     * The file ApkDownloader wrote, in the folder and under the name asked for.
     */
    public final File file;

    DownloadResult(File file) {
        this.file = file;
    }
}
