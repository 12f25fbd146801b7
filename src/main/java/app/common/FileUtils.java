/*
 * Deletes the plain files directly inside a directory, tests whether a directory has entries,
 * creates directory chains, and collects media files into a list the caller supplies.
 * searchMediaFiles turns each matching file into a FileItem whose time comes from parsing the file
 * name as a timestamp and whose type comes from CommonUtils' image or video check.
 */
package app.common;

import java.io.File;
import java.util.Date;
import java.util.List;

import entity.FileItem;
import com.velvelix.mvpart.util.LogUtils;

/**
 * 文件系统操作工具类，提供目录管理和媒体文件搜索功能
 */
public class FileUtils {
    /**
     * 删除目录下的文件（不含子目录）。目录不存在或不是目录时返回 false；
     * 目录为空或至少删除了一个文件时返回 true。
     */
    public static boolean clearDirectory(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            return false;
        }
        if (!file.isDirectory()) {
            return false;
        }
        String[] list = file.list();
        //当目录为空时必须返回true，目录清空成功
        if (list == null || list.length == 0) {
            return true;
        }
        boolean rslt = false;
        File tmpFile;
        for (String s : list) {
            // Adds a separator only when dir lacks a trailing one, so "a/b" and "a/b/" both yield
            // "a/b/x".
            if (dir.endsWith(File.separator)) {
                tmpFile = new File(dir + s);
            } else {
                tmpFile = new File(dir + File.separator + s);
            }
            // Subdirectories are left in place; the result becomes true once any regular file has
            // been passed to delete, whatever delete itself reports.
            if (tmpFile.isFile()) {
                tmpFile.delete();
                rslt = true;
            }
        }
        return rslt;
    }

    public static boolean isDirectoryEmpty(String dir) {
        File file = new File(dir);
        if (file.isDirectory() && file.list().length > 0) {
            return false;
        }
        return true;
    }

    public static void createDirectory(String path) {
        File file = new File(path);
        file.mkdirs();
    }

    /**
     * 扫描文件夹，查找 mp4 和 jpeg 文件处理
     */
    public static void searchMediaFiles(String path, List<FileItem> fileItems) {
        File dirFile = new File(path);
        //不是目录或无法读取时直接返回
        File[] files = dirFile.listFiles();
        if (files == null)
            return;
        // Walks the listing from last to first, so items are appended in the reverse of the order
        // listFiles returned.
        for (int i = files.length - 1; i >= 0; i--) {
            if (files[i].isFile() && (files[i].getName().endsWith("jpeg") || files[i].getName().endsWith("mp4")
                    || files[i].getName().startsWith("jpeg") || files[i].getName().startsWith("mp4"))) {
                String filePath = files[i].getAbsolutePath();
                FileItem fileItem = new FileItem(null, null);
                fileItem.setPath(filePath);
                // The file name is parsed with a millisecond timestamp pattern; when parseDate
                // returns null the file is skipped without a log entry.
                Date date = CommonUtils.parseDate(files[i].getName(), "yyyyMMddHHmmssSSS");
                if (date != null) {
                    try {
                        String result = CommonUtils.formatDateWithPattern(date, "yyyy-MM-dd");
                        fileItem.setTime(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A formatting failure skips only this file, and the scan goes on.
                        continue;
                    }

                    if (CommonUtils.isImageFile(filePath)) {
                        fileItem.setType(0);
                        fileItems.add(fileItem);
                    } else if (CommonUtils.isVideoFile(filePath)) {
                        fileItem.setType(1);
                        fileItems.add(fileItem);
                    } else {
                        // A name that passed the filter but is neither image nor video is logged
                        // and left out of the list.
                        LogUtils.error("error：searchImageAndVideo");
                    }
                }

            }
        }
    }

}
