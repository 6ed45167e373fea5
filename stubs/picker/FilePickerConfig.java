/*
 * Stand-in for the FileOperator selector's options (ando.file.selector.FileSelectOptions), which
 * no registry here serves: the kind of file one option offers, how many of it may be picked and
 * the filter a picked file of that kind must pass. Members keep the names the app calls them by.
 */
package picker;

public class FilePickerConfig {
    FileFilter2 fileType;
    PickFilter filter;
    int minCount;
    int maxCount;

    public FilePickerConfig setFileType(FileFilter2 fileType) {
        this.fileType = fileType;
        return this;
    }

    public FilePickerConfig setFilter(PickFilter filter) {
        this.filter = filter;
        return this;
    }

    public FilePickerConfig setMinCount(int minCount) {
        this.minCount = minCount;
        return this;
    }

    public FilePickerConfig setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }
}
