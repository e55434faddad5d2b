/*
 * Holds the download engine's settings: worker thread count, target directory and the DAO that
 * persists task records, assembled through the nested Builder. The class initializer creates a
 * "dlapks" folder under external storage on first class load, and that folder's absolute path
 * becomes the fallback whenever the builder leaves the path null. Thread count and path are fixed
 * once built; only the DAO can be swapped later through setDao.
 */
package com.ellano.duokai_box.download.database;

import android.os.Environment;

import com.ellano.duokai_box.download.helper.DownloadDao;

import java.io.File;

public class DownloadConfigure {

    private static final String DEFAULT_DIR_NAME = "dlapks";
    public static final String DEFAULT_DIR_PATH;
    static {
        // Runs once per class load, before any instance exists; an existing folder is left as it
        // is.
        File file = new File(Environment.getExternalStorageDirectory(), DEFAULT_DIR_NAME);
        if(!file.exists()) {
            file.mkdirs();
        }
        DEFAULT_DIR_PATH = file.getAbsolutePath();
    }

    private final int threadCount;
    private final String path;
    private DownloadDao dao;

    public DownloadConfigure(Builder builder) {
        this.threadCount = builder.threadCount;
        // Only null falls back to the default folder; an empty string is kept as given.
        this.path = builder.path == null ? DEFAULT_DIR_PATH : builder.path;
        this.dao = builder.dao;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public String getPath() {
        return path;
    }

    public DownloadDao getDao() {
        return dao;
    }

    public void setDao(DownloadDao dao) {
        this.dao = dao;
    }

    public static class Builder {

        /**
         * Two workers unless changed; DownloadOpenHelper gets this value when a subclass's
         * createConfigure returns null.
         */
        private int threadCount = 2;
        private String path;
        private DownloadDao dao;

        public DownloadConfigure build() {
            return new DownloadConfigure(this);
        }

        public Builder setThreadCount(int count) {
            this.threadCount =  count;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setDao(DownloadDao dao) {
            this.dao = dao;
            return this;
        }
    }
}
