/*
 * Lists a folder's entries through a filter, sorts them with FileComparator and can drop files by
 * size; it also validates single files and formats byte counts for display. listFilesBySize builds
 * on listSortedFiles, and getFileSize builds on isValidFile.
 */
package app.file;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 文件工具类
 */
public class FileUtils {
    /**
     * 验证文件有效性，返回文件大小
     *
     * @param file 需验证的文件
     * @return -1表示文件无效，其他值表示文件大小
     */
    public static long getFileSize(File file) {
        if (isValidFile(file)) {
            return file.length();
        }
        // -1 covers null, missing paths and directories alike.
        return -1;
    }

    /**
     * 根据文件大小筛选文件
     *
     * @param folderPath 文件夹路径
     * @param fileFilter 文件过滤器
     * @param shouldLessThan 为true时移除小于fileSize的文件，否则移除大于fileSize的文件
     * @param fileSize 文件大小限制（字节）
     * @return 排序后的文件列表
     */
    public static List<File> listFilesBySize(String folderPath, FileFilter fileFilter, boolean shouldLessThan, long fileSize) {
        List<File> filteredFiles = listSortedFiles(folderPath, fileFilter);

        // 过滤文件列表
        Iterator<File> iterator = filteredFiles.iterator();
        while (iterator.hasNext()) {
            File file = iterator.next();
            // Directories are never removed, whatever their size.
            if (file.isFile()) {
                long currentFileSize = getFileSize(file);
                // A file exactly at the limit is kept in both modes: with fileSize 1024, a
                // 1024-byte file survives.
                if (shouldLessThan) {
                    if (currentFileSize < fileSize) {
                        // Removing through the iterator leaves the remaining entries in their
                        // sorted order.
                        iterator.remove();
                    }
                } else {
                    if (currentFileSize > fileSize) {
                        iterator.remove();
                    }
                }
            }
        }

        return filteredFiles;
    }

    /**
     * 列出并排序文件夹下的文件
     *
     * @param folderPath 文件夹路径
     * @param fileFilter 文件过滤器
     * @return 排序后的文件列表
     */
    public static List<File> listSortedFiles(String folderPath, FileFilter fileFilter) {
        File folder = new File(folderPath);
        File[] files = folder.listFiles(fileFilter);
        List<File> filesList = new ArrayList<>();

        // listFiles returns null when the path is not a readable directory, so that case yields an
        // empty list.
        if (files == null) {
            return new ArrayList<>();
        } else {
            Collections.addAll(filesList, files);
            Collections.sort(filesList, new FileComparator());
        }

        return filesList;
    }

    /**
     * 格式化文件大小显示
     *
     * @param size 文件大小（字节）
     * @return 格式化后的文件大小字符串
     */
    public static String formatSize(long size) {
        // Zero and negative sizes, including the -1 from getFileSize, all print as 0.
        if (size <= 0) return "0";

        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // The unit index is the floor of log base 1024 of the size; 1536 bytes gives about 1.06,
        // so index 1 (KB). 1536/1024 = 1.5 is printed with no decimals, which DecimalFormat rounds
        // half-even to 2, so the result is "2 KB".
        int unitIndex = (int) (Math.log10(size) / Math.log10(1024));
        DecimalFormat df = new DecimalFormat("#");
        return df.format(size / Math.pow(1024, unitIndex)) + " " + units[unitIndex];
    }

    /**
     * 检查文件是否有效
     *
     * @param file 需验证的文件
     * @return 文件有效性
     */
    public static boolean isValidFile(File file) {
        return file != null && file.exists() && file.isFile();
    }
}
