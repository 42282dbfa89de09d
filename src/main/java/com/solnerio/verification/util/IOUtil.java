/*
 * Deletes one file, or empties a directory tree while keeping the top directory itself.
 */
package com.solnerio.verification.util;

import java.io.File;

/**
 * 文件工具
 */
public class IOUtil {

    /**
     * 删除文件；是目录时删除其中的所有文件和子目录，目录本身保留（如清空缓存目录）
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Emptying a subdirectory first lets the following delete remove it, since
                    // File.delete fails on a non-empty directory.
                    deleteFile(f);
                    f.delete();
                }
            }
        } else {
            file.delete();
        }
    }
}
