/*
 * Keeps one lazily created instance; clearCache lists the cache directory's entries and removes
 * each one with a recursive helper that works from the bottom up.
 */
package com.synodor.sdk.lib.common.manager;

import android.content.Context;

import java.io.File;

/**
 * Clears the app's cache directory.
 */
public class CacheManager {

    private static CacheManager instance;

    private CacheManager() {
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * Deletes everything inside context.getCacheDir(); the directory itself stays.
     */
    public void clearCache(Context context) {
        // listFiles gives null when the cache directory is missing or cannot be read, and then
        // nothing is deleted.
        File[] files = context.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            delete(file);
        }
    }

    private void delete(File file) {
        // Children go first because File.delete removes a directory only when it is empty; for a
        // plain file listFiles is null, so only the delete runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
