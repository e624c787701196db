/*
 * Turns free-to-total ratios into grades from 0 to 100 and adds up the app's cache folders as the
 * size a clean would free. The home grade is the lower of the memory and storage grades.
 */
package com.ralrobex.spaceplus.module.bridge;

import com.ralrobex.spaceplus.app.CleanApplication;
import com.ralrobex.spaceplus.main.bean.MemoryInfo;
import com.ralrobex.spaceplus.main.bean.StorageSize;
import com.ralrobex.spaceplus.util.MemoryUtils;
import com.ralrobex.spaceplus.util.StorageUtils;

import java.io.File;

/**
 * The Home dash grade, 0..100: the share of memory (boost grade) and of memory and storage
 * together (home grade) that is free, scaled so that half free or more is 100.
 */
public class GradeBridge {

    public interface SizeCallback {
        void onResult(long result);
    }

    static int gradeOf(long available, long total) {
        // A zero or negative total, as with unknown sizes, grades as fully free instead of
        // dividing by zero.
        if (total <= 0) {
            return 100;
        }
        // Doubling the ratio makes half free the full mark: 1 GB free of 4 GB gives 50, and 3 GB
        // of 4 GB gives 150, which is clamped to 100.
        int grade = (int) (available * 200 / total);
        return Math.max(0, Math.min(100, grade));
    }

    public static int getBoostGrade() {
        MemoryInfo memory = MemoryUtils.getMemoryInfo();
        return memory == null ? 100 : gradeOf(memory.available, memory.total);
    }

    public static int getHomeGrade() {
        StorageSize storage = StorageUtils.getStorageSize();
        int storageGrade = storage == null ? 100 : gradeOf(storage.available, storage.total);
        return Math.min(getBoostGrade(), storageGrade);
    }

    /** The size a clean frees now: the app's cache folders. */
    public static void requestCleanSize(SizeCallback callback) {
        File cache = CleanApplication.getAppContext().getCacheDir();
        File external = CleanApplication.getAppContext().getExternalCacheDir();
        // Runs on the calling thread and answers before returning; a missing external cache folder
        // adds 0.
        callback.onResult(sizeOf(cache) + sizeOf(external));
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null when the folder cannot be read, and that folder then counts as 0.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
