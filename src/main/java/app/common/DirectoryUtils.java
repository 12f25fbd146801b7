package app.common;

import java.io.File;

/**
 * 目录状态工具类，仅提供目录空检测功能。
 * 与 {@link FileUtils#clearDirectory} 不同，本类不执行删除操作。
 */
public class DirectoryUtils {
    /**
     * 检查目录是否为空。<b>不会清空目录。</b>
     *
     * @param dir 目录路径
     * @return true 如果目录为空、不存在或不是目录
     */
    public static boolean isDirectoryEmpty(String dir) {
        File file = new File(dir);
        // A missing path or a plain file counts as empty.
        if (file.isDirectory() && file.list().length > 0) {
            return false;
        } else {
            return true;
        }
    }
}
