package model;

/**
 * One grid item read from a theme XML: its name, the file name (or app ID) and the path of its
 * image. The path is read and written under the names the helpers and screens use.
 */
public class AppIconEntry {
    private String name;
    private String fileName;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * setName, setTitle and getLabel all share name.
     */
    public void setTitle(String title) {
        this.name = title;
    }

    public String getLabel() {
        return name;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns the value given to setFileName. There is no getFileName.
     */
    public String getKey() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Every path setter and getter shares one field, so whichever setter ran last wins.
     */
    public void setIconPath(String path) {
        this.path = path;
    }

    public void setSource(String path) {
        this.path = path;
    }

    public String getFilePath() {
        return path;
    }

    public String getIconPath() {
        return path;
    }

    public String getImagePath() {
        return path;
    }
}
