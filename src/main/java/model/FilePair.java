package model;

/**
 * Two file names from a theme XML item (File1, File2): the first is copied onto the second.
 */
public class FilePair {
    private String source;
    private String target;

    public void setFile1(String source) {
        this.source = source;
    }

    public void setFile2(String target) {
        this.target = target;
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    /**
     * These return the same fields as getSource and getTarget: File1 is the source, File2 the
     * target.
     */
    public String getSourceName() {
        return source;
    }

    public String getTargetName() {
        return target;
    }
}
