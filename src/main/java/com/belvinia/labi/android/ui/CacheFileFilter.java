package com.belvinia.labi.android.ui;

import java.io.File;
import java.io.FileFilter;

/**
 * Picks the plain files of the cache folder (the cached images), the ones the settings screen
 * counts and clears; folders are left alone.
 */
class CacheFileFilter implements FileFilter {
    final SettingActivity activity;

    CacheFileFilter(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File pathname) {
        return pathname.isFile();
    }
}
