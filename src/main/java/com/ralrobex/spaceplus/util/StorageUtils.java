/*
 * Reads the free and total space of the data partition with StatFs and returns it in either of two
 * beans that hold the same two numbers.
 */
package com.ralrobex.spaceplus.util;

import android.os.Environment;
import android.os.StatFs;

import com.ralrobex.spaceplus.main.bean.StorageInfo;
import com.ralrobex.spaceplus.main.bean.StorageSize;

/**
 * Size of the device's data storage, in bytes.
 */
public final class StorageUtils {
    private StorageUtils() {
    }

    public static StorageSize getStorageSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return new StorageSize(stat.getAvailableBytes(), stat.getTotalBytes());
    }

    public static StorageInfo getSystemStorage() {
        StorageSize size = getStorageSize();
        // StorageInfo takes total before available, which is the reverse of StorageSize.
        return new StorageInfo(size.total, size.available);
    }
}
