/*
 * Sets up Fresco's image pipeline once, with its main disk cache placed in the app's cache
 * directory and sized from that directory's file system. initFresco returns at once if Fresco is
 * already initialized, so later calls keep the first setup; otherwise calculateDiskCacheSize picks
 * a byte limit before Fresco.initialize runs.
 */
package com.ixletro.cloud.tuya.utils;

import android.content.Context;
import android.os.StatFs;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.io.File;

public class FrescoManager {
    /**
     * Byte bounds for the disk cache: 10 MiB upper and 5 MiB lower. The computed size is clamped
     * between them.
     */
    private static final int MAX_DISK_CACHE_SIZE = 10485760;
    private static final int MIN_DISK_CACHE_SIZE = 5242880;

    public static void initFresco(Context context) {
        if (Fresco.hasBeenInitialized()) {
            return;
        }
        File dir = context.getCacheDir();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(context)
                        .setBaseDirectoryPath(dir)
                        .setMaxCacheSize(calculateDiskCacheSize(dir))
                        .build())
                .build();
        Fresco.initialize(context, config);
    }

    /**
     * 计算缓存大小
     */
    private static long calculateDiskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // Holds the volume's total size in bytes, with the int block count cast to long before
            // multiplying so the product cannot overflow. One fiftieth of it is taken: for
            // example, 32 GiB / 50 ≈ 687 MB, which the clamp below cuts to 10 MiB.
            long availableBlocks = (long) statFs.getBlockCount() * statFs.getBlockSize();
            size = availableBlocks / 50;
        } catch (IllegalArgumentException ignored) {

        }
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }
}
