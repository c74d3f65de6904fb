/*
 * Resolves files and directories under the app directory and also lists and clears files.
 * Directories come from the Application through ApplicationUtils, so Utils.initApplication must
 * have run. Most getters create their directory as a side effect.
 */
package com.britetix.androidlib.util;

import android.app.Application;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用文件目录：外部存储的应用目录，不可用时为内部files目录
 */
public final class FileUtils {

    private FileUtils() {
    }

    private static File appDir() {
        Application app = ApplicationUtils.getApplication();
        // getExternalFilesDir returns null when shared storage is not available.
        File dir = app.getExternalFilesDir(null);
        return dir != null ? dir : app.getFilesDir();
    }

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        // Creates missing parents too and leaves an existing directory as it is.
        dir.mkdirs();
        return dir;
    }

    public static String getAppDirPath() {
        return appDir().getAbsolutePath();
    }

    /**
     * 缓存目录下的name目录，create为true时创建
     */
    public static File getCacheFileDir(String name, boolean create) {
        File dir = new File(ApplicationUtils.getApplication().getCacheDir(), name);
        // Unlike the other getters, this one is based on the internal cache dir, not appDir, and
        // creation is optional.
        if (create) dir.mkdirs();
        return dir;
    }

    /**
     * 应用目录（或其下的dir子目录）中的文件name；create为true时创建该文件，创建失败返回null
     */
    @Nullable
    public static File getAppFile(String name, @Nullable String dir, boolean create) {
        // A non-null dir is created under appDir at once, even when create is false.
        File parent = dir == null ? appDir() : dir(appDir(), dir);
        File file = new File(parent, name);
        // An existing file is returned as it is; with create false, a missing file comes back as a
        // path that does not exist yet.
        if (create && !file.exists()) {
            try {
                parent.mkdirs();
                // After the exists check, a false result means the file appeared in the meantime.
                if (!file.createNewFile()) return null;
            } catch (IOException e) {
                return null;
            }
        }
        return file;
    }

    public static File getMusicDir() {
        return dir(appDir(), "music");
    }

    public static File getCompressPhotoDir() {
        return dir(appDir(), "compress");
    }

    /**
     * 目录下的所有文件（不含子目录本身，递归列出）
     */
    public static List<File> getAllFiles(String dirPath) {
        List<File> result = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        // listFiles gives null for a missing path, a non-directory or an I/O error, which yields
        // an empty list.
        if (files == null) return result;
        for (File file : files) {
            if (file.isDirectory()) {
                // Recursion flattens the tree: for a/x and a/b/y the result holds x and y but not
                // b.
                result.addAll(getAllFiles(file.getAbsolutePath()));
            } else {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * 清空内部与外部缓存目录
     */
    public static void clearCache() {
        Application app = ApplicationUtils.getApplication();
        // getExternalCacheDir may be null; deleteContents ignores null.
        deleteContents(app.getCacheDir());
        deleteContents(app.getExternalCacheDir());
    }

    /**
     * Empties dir but keeps dir itself.
     */
    private static void deleteContents(@Nullable File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            // Children go first because File.delete fails on a non-empty directory.
            if (file.isDirectory()) deleteContents(file);
            file.delete();
        }
    }
}
