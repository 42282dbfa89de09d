/*
 * Widens file permissions so that other processes can reach a file kept in app storage.
 */
package com.solnerio.verification.tool;

import android.content.Context;

import java.io.File;

/**
 * 文件权限管理
 */
public class FileManage {
    Context context;

    public FileManage(Context context) {
        this.context = context;
    }

    /**
     * 放开应用私有文件的读取权限（如下载到 files 目录的安装包，系统安装器要能读到）
     */
    public void openLimits(File file) {
        // The false for ownerOnly applies each bit to all users, not just the owner.
        context.getFilesDir().setExecutable(true, false);
        file.setReadable(true, false);
    }
}
