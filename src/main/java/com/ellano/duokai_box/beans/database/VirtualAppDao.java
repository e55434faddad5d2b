/*
 * Wraps the ORMLite Dao for VirtualAppData behind IVirtualDao, logging SQL errors instead of
 * throwing them. The singleton is rebuilt whenever DatabaseHelper hands out a different helper, so
 * getInstance returns a Dao taken from the current helper.
 */
package com.ellano.duokai_box.beans.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ellano.duokai_box.control.models.VirtualAppData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class VirtualAppDao implements IVirtualDao {
    private static volatile VirtualAppDao instance;

    public static VirtualAppDao getInstance() {
        // Compares the helper captured at construction with the current one; a mismatch, such as
        // after the helper is recreated, forces a new instance.
        if (instance == null || instance.helper != DatabaseHelper.getInstance()) {
            synchronized (VirtualAppDao.class) {
                instance = new VirtualAppDao();
            }
        }
        return instance;
    }

    private Dao<VirtualAppData, String> dao;
    private final DatabaseHelper helper = DatabaseHelper.getInstance();

    private VirtualAppDao() {
        try {
            dao = helper.getVirtualAppDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void createOrUpdate(VirtualAppData data) {
        try {
            // ORMLite inserts when no row has this id and updates the existing row otherwise.
            dao.createOrUpdate(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete(VirtualAppData data) {
        try {
            dao.delete(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public VirtualAppData quary(String packageNameUserId) {
        QueryBuilder<VirtualAppData, String> queryBuilder = dao.queryBuilder();
        VirtualAppData data;
        try {
            queryBuilder.where().eq("packageName_UserId", packageNameUserId);
            // Returns the first match, or null when nothing matches or the query fails.
            data = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    @Override
    public List<VirtualAppData> queryAll() {
        List<VirtualAppData> list;
        try {
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            // On failure callers get an empty list, never null.
            list = new ArrayList<VirtualAppData>();
        }
        return list;
    }
}
