package com.ellano.duokai_box.beans.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ellano.duokai_box.MyApplication;
import com.ellano.duokai_box.control.models.VirtualAppData;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "duokai.db";
    private static final int DATABASE_VERSION = 1;
    private static final Class<?>[] TABLES = {ApkInfo.class, Game.class, User.class, VirtualAppData.class};

    private static DatabaseHelper instance;
    private final Context context;

    public static synchronized DatabaseHelper getInstance() {
        Context appContext = MyApplication.getAppContext();
        if (instance == null || instance.context != appContext) {
            instance = new DatabaseHelper(appContext);
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }

    public Dao<VirtualAppData, String> getVirtualAppDao() throws SQLException {
        return getDao(VirtualAppData.class);
    }

    public Dao<ApkInfo, String> getDownloadDao() throws SQLException {
        return getDao(ApkInfo.class);
    }

    Dao<User, Integer> getUserDao() throws SQLException {
        return getDao(User.class);
    }
}
