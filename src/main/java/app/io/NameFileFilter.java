/*
 * Accepts a file when its name, taken from FileUtils, equals the given string ignoring case, so
 * "A.TXT" matches a.txt. A null or empty string accepts every file.
 */
package app.io;

import android.text.TextUtils;

import java.io.File;

import app.filter.FileAcceptor;
import com.blankj.utilcode.util.FileUtils;

/**
 * String 筛选对比
 *
 */
public class NameFileFilter implements FileAcceptor {

    @Override
    public boolean accept(String name, File root) {
        return TextUtils.isEmpty(name) || name.equalsIgnoreCase(getFileName(root));
    }

    /**
     * 获取文件名
     */
    public String getFileName(File root) {
        return FileUtils.getFileName(root);
    }
}
