package app.filter;

import java.io.File;

/**
 * 文件筛选器
 */
public interface FileAcceptor {

    /**
     * 用于检查指定文件
     *
     * @param name 用于比对的字符串
     * @param root 需要检查的文件
     * @return 是否通过检查
     */
    boolean accept(String name, File root);
}
