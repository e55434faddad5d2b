/*
 * Persists download records as ApkInfo rows through an ORMLite Dao taken from the shared
 * DatabaseHelper, serving the DownloadDao contract plus URL lookup, a full listing and a bulk
 * status rewrite. Every SQLException is printed and swallowed, and the lookups then return null,
 * so a caller cannot tell a failed query from a missing row. getInstance rebuilds the singleton
 * whenever DatabaseHelper.getInstance() returns a different helper than the one this instance
 * captured, so the ORMLite Dao follows the current database helper.
 */
package com.ellano.duokai_box.download.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ellano.duokai_box.beans.database.ApkInfo;
import com.ellano.duokai_box.beans.database.DatabaseHelper;
import com.ellano.duokai_box.download.entity.InfoWrapper;
import com.ellano.duokai_box.download.helper.DownloadDao;

import java.sql.SQLException;
import java.util.List;

public class YGDownloadDao implements DownloadDao {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile YGDownloadDao instance;
    private Dao<ApkInfo, String> dao;
    private final DatabaseHelper helper = DatabaseHelper.getInstance();

    public static YGDownloadDao getInstance() {
        if(instance == null || instance.helper != DatabaseHelper.getInstance()) {
            synchronized (YGDownloadDao.class) {
                // Checked again under the lock because another thread may have replaced the
                // instance between the first test and acquiring the lock.
                if(instance == null || instance.helper != DatabaseHelper.getInstance()) {
                    instance = new YGDownloadDao();
                }
            }
        }
        return instance;
    }

    private YGDownloadDao() {
        try {
            // On failure the exception is only printed and dao stays null.
            dao = helper.getDownloadDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void save(InfoWrapper info) {
        try {
            // createOrUpdate inserts a new row or updates the one with the same id; the cast
            // accepts only ApkInfo, so any other InfoWrapper subclass fails with
            // ClassCastException.
            dao.createOrUpdate((ApkInfo) info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete(InfoWrapper info) {
        try {
            dao.delete((ApkInfo) info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public InfoWrapper findByApkName(String apkname) {
        QueryBuilder<ApkInfo, String> builder = dao.queryBuilder();
        try {
            // queryForFirst returns the first matching row or null when none match; further rows
            // with the same value are ignored.
            builder.where().eq("apkname", apkname);
            return builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ApkInfo findByUrl(String url) {
        QueryBuilder<ApkInfo, String> builder = dao.queryBuilder();
        try {
            builder.where().eq("url", url);
            return builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<ApkInfo> findAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void pauseUnfinished() {
        try {
            // One raw statement moves every row whose status is 1, 2 or 7 to status 3 and sets the
            // matching status text; other statuses are untouched.
            dao.executeRawNoArgs("UPDATE tbl_download SET status=3,status_text='暂停' WHERE status=2 or status=7 or status=1");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
