package model;

/**
 * A file named by a theme XML item: the folder it sits in and its file name.
 */
public class DrawableEntry {
    private String folder;
    private String fileName;

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    /**
     * Returns the file name, not the folder. It pairs with setFileName.
     */
    public String getName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
