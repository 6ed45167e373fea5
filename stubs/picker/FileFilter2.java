/*
 * Stand-in for the FileOperator selector's file type (ando.file.core.IFileType), which no registry
 * here serves: a kind of file, told by its name. The app's kinds are picker.FileKind.
 */
package picker;

public interface FileFilter2 {
    boolean matches(String fileName);
}
