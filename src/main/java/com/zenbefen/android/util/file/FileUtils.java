package com.zenbefen.android.util.file;

import java.io.File;

/**
 * Deleting files and folders; a missing one is no error.
 */
public class FileUtils {

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        return file != null && file.isFile() && file.delete();
    }

    /** The folder with all that it holds. */
    public static boolean deleteDir(String path) {
        return path != null && deleteTree(new File(path));
    }

    private static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return file.delete();
    }
}
